package us.zoom.proguard

import android.util.Size
import us.zoom.common.render.units.ZmBaseRenderUnit

/**
 * Sizes its render unit from the unit's width and height, kept within the share size.
 */
class ExtensionUnitSizeHelper {
    var width = 0
    var height = 0
    private var shareSize: Size? = null

    var renderUnit: ZmBaseRenderUnit? = null
        set(value) {
            field = value
            // Sized only when the unit is assigned; later size changes take effect at the next
            // assignment. A width of 1920 within a share 1280 wide gives 1280.
            val share = shareSize
            value?.updateUnitSize(
                if (share == null) width else width.coerceAtMost(share.width),
                if (share == null) height else height.coerceAtMost(share.height)
            )
        }

    fun setSize(size: Size) {
        // Only the next renderUnit assignment applies it.
        shareSize = size
    }
}
