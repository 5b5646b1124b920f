package us.zoom.common.render.units

/**
 * A render unit. Drawing video is the renderer's work and is not rebuilt here: the unit keeps the
 * size it is given and the user whose content it is asked to show.
 */
open class ZmBaseRenderUnit {
    var width = 0
        private set
    var height = 0
        private set
    var runningUserId: Long? = null
        private set

    /**
     * Values are stored as given, with no range check; both are 0 until the first call.
     */
    fun updateUnitSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    fun startRunning(userId: Long?) {
        runningUserId = userId
    }
}
