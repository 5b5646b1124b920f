/*
 * Keeps the extension render unit of the present-mode viewer in step with the extension repository
 * whenever share, template, watermark or zoom events arrive. Each event handler looks up the first
 * combined unit holder registered for the EXTENSION share source and pushes the repository's
 * relative user id into it, or fills the size helper with the repository's width and height, the
 * render size and the unit. Size pushes stop early when the repository is not enabled or no render
 * unit exists. Template reloading toggles a flag in the repository: it is set on reloading and
 * cleared on reloaded, after which the user id is pushed again.
 */
package us.zoom.presentmode.viewer.usecase

import us.zoom.common.render.units.ZmBaseRenderUnit
import us.zoom.presentmode.viewer.render.combine.RenderCombiner
import us.zoom.presentmode.viewer.repository.RenderInfoRepository
import us.zoom.proguard.ExtensionUnitRepository
import us.zoom.proguard.ExtensionUnitSizeHelper
import us.zoom.proguard.Logger
import us.zoom.proguard.RenderUseCase
import us.zoom.proguard.ShareDataSource

class ExtensionUnitUseCase(
    private val extensionUnitRepository: ExtensionUnitRepository,
    private val renderInfoRepository: RenderInfoRepository
) : RenderUseCase {

    companion object {
        private const val TAG = "ExtensionUnitUseCase"
    }

    /**
     * Built on the first size update with no locking, so it must only be used from one thread; the
     * same helper instance is reused and overwritten on every update.
     */
    @get:JvmName("lazyExtensionUnitSizeHelper")
    private val extensionUnitSizeHelper: ExtensionUnitSizeHelper by lazy(LazyThreadSafetyMode.NONE) {
        ExtensionUnitSizeHelper()
    }

    private fun findRenderUnit(): ZmBaseRenderUnit? {
        val renderHolder = findRenderHolder()
        return renderHolder?.renderObject as? ZmBaseRenderUnit
    }

    /**
     * Only the first EXTENSION combined unit is used; the result is null when the list is empty or
     * that entry is not a CombinedUnitHolder.
     */
    private fun findRenderHolder(): RenderCombiner.CombinedUnitHolder? {
        return renderInfoRepository.getCombinedUnits(ShareDataSource.Type.EXTENSION)
            .firstOrNull() as? RenderCombiner.CombinedUnitHolder
    }

    private fun getExtensionUnitSizeHelper(): ExtensionUnitSizeHelper {
        return extensionUnitSizeHelper
    }

    private fun updateRelativeUserId() {
        val holder = findRenderHolder() ?: return
        val userId = extensionUnitRepository.relativeUserId
        Logger.e(TAG, "[updateExtensionRelativeUserId] id:$userId")
        holder.setRelativeUserId(userId)
    }

    /**
     * Does nothing when the repository reports the extension as disabled or when the holder
     * carries no ZmBaseRenderUnit.
     */
    private fun updateExtensionUnitSize() {
        if (!extensionUnitRepository.isEnabled()) {
            Logger.e(TAG, "[updateExtensionUnitSize] ignore")
            return
        }
        val unit = findRenderUnit() ?: return
        Logger.e(TAG, "[updateExtensionUnitSize]")
        val helper = getExtensionUnitSizeHelper()
        helper.width = extensionUnitRepository.width
        renderInfoRepository.getSize()?.let {
            helper.setSize(it)
        }
        helper.height = extensionUnitRepository.height
        helper.renderUnit = unit
    }

    fun onWaterMarkUnitPositionChanged() {
        Logger.d(TAG, "[onWaterMarkUnitPositionChanged]")
        // The size is refreshed only while the repository reports the extension unit as not
        // visible.
        if (extensionUnitRepository.isUnitVisible().not()) {
            updateExtensionUnitSize()
        }
    }

    fun onShareDataSizeChanged() {
        Logger.d(TAG, "[onShareDataSizeChanged]")
        // The user id is pushed before the size, so the holder already has it when the size helper
        // is filled.
        updateRelativeUserId()
        updateExtensionUnitSize()
    }

    fun onTemplateReloaded() {
        Logger.d(TAG, "[onTemplateReloaded]")
        extensionUnitRepository.setTemplateReloading(false)
        updateRelativeUserId()
    }

    fun onTemplateReloading() {
        Logger.d(TAG, "[onTemplateReloading]")
        extensionUnitRepository.setTemplateReloading(true)
    }

    fun onUserZoomShareUnit() {
        Logger.d(TAG, "[onUserZoomShareUnit]")
        updateExtensionUnitSize()
    }

    fun refreshExtension() {
        Logger.d(TAG, "[refreshExtension]")
        findRenderHolder()?.refresh()
    }
}
