package us.zoom.presentmode.viewer.render.combine

import us.zoom.common.render.units.ZmBaseRenderUnit

class RenderCombiner {
    /**
     * Holds what one combined unit renders, and the user whose content it shows.
     */
    class CombinedUnitHolder(val renderObject: Any?) {
        var relativeUserId: Long? = null
            private set

        fun setRelativeUserId(id: Long?) {
            relativeUserId = id
        }

        /**
         * Does nothing unless renderObject is a ZmBaseRenderUnit; a null user id is passed on as
         * given.
         */
        fun refresh() {
            (renderObject as? ZmBaseRenderUnit)?.startRunning(relativeUserId)
        }
    }
}
