/*
 * Checks how ExtensionUnitUseCase moves data from the extension repository (user 42, enabled, 800
 * × 300) into the render unit of the first extension holder, within a 640 × 480 share. Each
 * handler sets the holder's user, sizes the unit, or does both. The guards leave the unit at 0 × 0
 * when there is nothing to apply.
 */
package us.zoom.presentmode

import android.util.Size
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import us.zoom.common.render.units.ZmBaseRenderUnit
import us.zoom.presentmode.viewer.render.combine.RenderCombiner
import us.zoom.presentmode.viewer.repository.RenderInfoRepository
import us.zoom.presentmode.viewer.usecase.ExtensionUnitUseCase
import us.zoom.proguard.ExtensionUnitRepository
import us.zoom.proguard.ShareDataSource

@RunWith(RobolectricTestRunner::class)
class ExtensionUnitUseCaseTest {
    private val unit = ZmBaseRenderUnit()
    private val holder = RenderCombiner.CombinedUnitHolder(unit)
    /**
     * At 800, the extension is wider than the share, so sizing shows the width limit.
     */
    private val extension = ExtensionUnitRepository().apply {
        relativeUserId = 42L
        enabled = true
        width = 800
        height = 300
    }
    private val renderInfo = RenderInfoRepository().apply {
        // There are two holders, and the assertions look only at the first one's unit.
        setCombinedUnits(ShareDataSource.Type.EXTENSION, listOf(holder, RenderCombiner.CombinedUnitHolder(ZmBaseRenderUnit())))
        setSize(Size(640, 480))
    }
    private val useCase = ExtensionUnitUseCase(extension, renderInfo)

    private fun assertSize(width: Int, height: Int) {
        assertEquals(width, unit.width)
        assertEquals(height, unit.height)
    }

    @Test
    fun shareSizeChangeSetsUserAndSizesTheUnitWithinTheShare() {
        useCase.onShareDataSizeChanged()
        assertEquals(42L, holder.relativeUserId)
        // The width is limited to the share's 640, and the height of 300 fits within 480 so it is
        // kept.
        assertSize(640, 300)
    }

    @Test
    fun waterMarkMoveResizesOnlyAnInvisibleUnit() {
        extension.unitVisible = true
        useCase.onWaterMarkUnitPositionChanged()
        // A visible unit is left at 0 × 0.
        assertSize(0, 0)
        extension.unitVisible = false
        useCase.onWaterMarkUnitPositionChanged()
        assertSize(640, 300)
    }

    @Test
    fun templateReloadSetsAndClearsTheFlagThenReappliesTheUser() {
        useCase.onTemplateReloading()
        assertTrue(extension.templateReloading)
        // While the template reloads, the holder's user is cleared to null.
        assertNull(holder.relativeUserId)
        useCase.onTemplateReloaded()
        assertFalse(extension.templateReloading)
        assertEquals(42L, holder.relativeUserId)
    }

    @Test
    fun userZoomResizesAndRefreshRefreshesTheHolder() {
        useCase.onUserZoomShareUnit()
        assertSize(640, 300)
        holder.setRelativeUserId(5L)
        useCase.refreshExtension()
        // Refresh copies the holder's user id into the unit as its running user.
        assertEquals(5L, unit.runningUserId)
    }

    @Test
    fun guardsLeaveEverythingUnchanged() {
        extension.enabled = false
        useCase.onShareDataSizeChanged()
        assertSize(0, 0)
        extension.enabled = true
        // This holder's content isn't a ZmBaseRenderUnit.
        val otherHolder = RenderCombiner.CombinedUnitHolder("not a unit")
        renderInfo.setCombinedUnits(ShareDataSource.Type.EXTENSION, listOf(otherHolder))
        useCase.onShareDataSizeChanged()
        assertSize(0, 0)
        // An empty holder list causes no error and sizes nothing.
        renderInfo.setCombinedUnits(ShareDataSource.Type.EXTENSION, emptyList())
        useCase.onShareDataSizeChanged()
        useCase.refreshExtension()
        assertSize(0, 0)
    }
}
