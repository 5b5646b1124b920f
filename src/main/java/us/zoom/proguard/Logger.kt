/*
 * Sends log lines to android.util.Log under a caller's tag at info, debug, warning or error level,
 * static for Java callers and with no state of its own.
 */
package us.zoom.proguard

import android.util.Log

/**
 * The app's log, written to android.util.Log. The format variants fill their arguments in.
 */
object Logger {
    @JvmStatic
    fun log(tag: String, msg: String?) {
        // A null message is written as the text "null", as in warn without a throwable.
        Log.i(tag, msg.toString())
    }

    @JvmStatic
    fun d(tag: String, fmt: String, vararg args: Any?) {
        Log.d(tag, String.format(fmt, *args))
    }

    @JvmStatic
    fun e(tag: String, fmt: String, vararg args: Any?) {
        Log.e(tag, String.format(fmt, *args))
    }

    @JvmStatic
    fun warn(tag: String, msg: String?) {
        Log.w(tag, msg.toString())
    }

    @JvmStatic
    fun warn(tag: String, throwable: Throwable?, msg: String?) {
        Log.w(tag, msg, throwable)
    }

    @JvmStatic
    fun error(tag: String, throwable: Throwable?, msg: String?) {
        Log.e(tag, msg, throwable)
    }
}
