package us.zoom.libtools.event

import com.google.common.eventbus.EventBus

/** The app's one event bus. */
object ZmEventBus {
    /**
     * Java calls it as ZmEventBus.getInstance(); one bus per process.
     */
    @JvmStatic
    val instance = EventBus("app")
}
