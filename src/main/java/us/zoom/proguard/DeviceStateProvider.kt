package us.zoom.proguard

/**
 * The device-state flag; while it is enabled, sheets leave their background tint alone.
 */
class DeviceStateProvider {
    var isEnabled = false

    companion object {
        /**
         * The shared instance; other instances keep their own flag.
         */
        val instance = DeviceStateProvider()
    }
}
