package us.zoom.proguard

/**
 * The extension render unit's state as the viewer sets it.
 */
class ExtensionUnitRepository {
    var relativeUserId: Long? = null
    var width = 0
    var height = 0
    var enabled = false
    var unitVisible = false
    /**
     * Only setTemplateReloading changes it, since the setter is private.
     */
    var templateReloading = false
        private set

    fun isEnabled() = enabled

    fun isUnitVisible() = unitVisible

    fun setTemplateReloading(flag: Boolean) {
        templateReloading = flag
    }
}
