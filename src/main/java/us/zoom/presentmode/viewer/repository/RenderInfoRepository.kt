package us.zoom.presentmode.viewer.repository

import android.util.Size
import us.zoom.presentmode.viewer.render.combine.RenderCombiner
import us.zoom.proguard.ShareDataSource

/**
 * What the viewer renders: the combined unit holders of each source and the share size.
 */
class RenderInfoRepository {
    private val combinedUnits = HashMap<ShareDataSource.Type, List<RenderCombiner.CombinedUnitHolder>>()
    private var size: Size? = null

    fun setCombinedUnits(type: ShareDataSource.Type, holders: List<RenderCombiner.CombinedUnitHolder>) {
        // Replaces the type's whole list; nothing is merged.
        combinedUnits[type] = holders
    }

    /**
     * A type never set gives an empty list, never null.
     */
    fun getCombinedUnits(type: ShareDataSource.Type): List<RenderCombiner.CombinedUnitHolder> =
        combinedUnits[type].orEmpty()

    /**
     * Null is stored as given and clears the size.
     */
    fun setSize(size: Size?) {
        this.size = size
    }

    fun getSize(): Size? = size
}
