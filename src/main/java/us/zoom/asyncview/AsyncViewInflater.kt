package us.zoom.asyncview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.util.concurrent.Executors

/**
 * Inflates layouts on a background worker and hands each view to its callback on the main thread.
 * While a layout inflates, the worker's current layout id holds it.
 */
class AsyncViewInflater(context: Context) {
    private val inflater = LayoutInflater.from(context)
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Not attached to parent; the callback must add the view itself.
     */
    fun inflate(layoutId: Int, parent: ViewGroup?, callback: (View, Int, ViewGroup?) -> Unit) {
        worker.execute {
            layoutIdOnThread.set(layoutId)
            try {
                val view = inflater.inflate(layoutId, parent, false)
                mainHandler.post { callback(view, layoutId, parent) }
            } finally {
                // Cleared even when inflation throws, so a later task never sees a stale id.
                layoutIdOnThread.remove()
            }
        }
    }

    companion object {
        /**
         * One daemon thread shared by every instance: inflations run in submission order and never
         * keep the process alive.
         */
        private val worker = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "AsyncViewInflater").apply { isDaemon = true }
        }
        private val layoutIdOnThread = ThreadLocal<Int>()

        fun currentLayoutId(): ThreadLocal<Int>? = layoutIdOnThread
    }
}
