package io.flutter.plugins.camerax

/**
 * An error with a code, a message and details, as the channel reports it.
 */
class CameraXError(val code: String, override val message: String?, val details: Any?) : Throwable(message)
