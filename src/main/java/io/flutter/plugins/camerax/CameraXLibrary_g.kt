/*
 * Builds the lists used as call replies: a success as one element, a failure as code, message and
 * details, and a broken channel as a channel-error.
 */
package io.flutter.plugins.camerax

import android.util.Log

private fun wrapResult(result: Any?): List<Any?> {
  return listOf(result)
}

private fun wrapError(exception: Throwable): List<Any?> {
  return if (exception is CameraXError) {
      listOf(exception.code, exception.message, exception.details)
  } else {
      // Other exceptions become class name, text, and cause plus stack trace.
      listOf(
          exception.javaClass.simpleName,
          exception.toString(),
          "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
  }
}

private fun createConnectionError(channelName: String): CameraXError {
  return CameraXError("channel-error",  "Unable to establish connection on channel: '$channelName'.", "")}
