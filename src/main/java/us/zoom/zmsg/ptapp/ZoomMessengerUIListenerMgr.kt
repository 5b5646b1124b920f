/*
 * Holds messenger listeners, each once, and runs an event on every one.
 */
package us.zoom.zmsg.ptapp

/**
 * The listeners of the messenger's events.
 */
class ZoomMessengerUIListenerMgr {
    private val listeners = mutableListOf<SimpleZoomMessengerUIListener>()

    fun addListener(listener: SimpleZoomMessengerUIListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: SimpleZoomMessengerUIListener) {
        listeners.remove(listener)
    }

    fun notify(event: (SimpleZoomMessengerUIListener) -> Unit) {
        // The loop walks a copy, so a listener can add or remove listeners during an event without
        // breaking it; changes apply from the next event.
        listeners.toList().forEach(event)
    }
}
