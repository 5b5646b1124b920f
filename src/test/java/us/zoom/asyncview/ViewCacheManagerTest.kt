/*
 * Exercises the ViewCacheManager singleton. Preloading inflates layouts on a background worker
 * with the application context, and the main thread then pools the finished views. inflate hands
 * out a pooled view first and otherwise uses the caller's inflater. The context of a returned view
 * shows which path served it: the application means pooled, and the activity means freshly
 * inflated.
 */
package us.zoom.asyncview

import android.os.Looper
import com.belrozo.videobox.WelcomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import us.zoom.videomeetings.R
import java.util.concurrent.ExecutorService
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ViewCacheManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
    /**
     * This is a shared instance, so release runs after each test to keep one test's pool out of
     * the next.
     */
    private val manager = ViewCacheManager.instance
    private val layout = R.layout.activity_qa

    @After
    fun release() = manager.release()

    /** Lets the inflating worker finish what it was given; deliver: the main thread then pools it. */
    private fun finishInflating(deliver: Boolean = true) {
        (AsyncViewInflater::class.java.getDeclaredField("worker").apply { isAccessible = true }.get(null) as ExecutorService)
            .submit {}.get()
        // Without delivery, the finished views stay queued on the main looper, which the release
        // test relies on.
        if (deliver) shadowOf(Looper.getMainLooper()).idle()
    }

    private fun take() = manager.inflate(activity.layoutInflater, null, layout)

    @Test
    fun preloadedViewIsHandedOutOnceThenInflatedNormally() {
        // Two preloads of the same layout pool two views.
        manager.preloadViews(app, listOf(layout, layout))
        finishInflating()
        assertSame(app, take().context)
        assertSame(app, take().context)
        // By the third call the pool for this layout is empty.
        assertSame(activity, take().context)
    }

    @Test
    fun taskRunsAtOnceOnMainThreadAndDeferredFromInflatingThreadUntilTaken() {
        var runs = 0
        manager.runOrDefer { runs++ }
        assertEquals(1, runs)
        manager.preloadViews(app, listOf(layout, layout))
        finishInflating()
        thread {
            // Marks this thread as inflating the layout, so the task is held instead of run.
            AsyncViewInflater.currentLayoutId()!!.set(layout)
            manager.runOrDefer { runs++ }
        }.join()
        assertEquals(1, runs)
        // Taking a view of that layout runs the held task once, and later takes don't repeat it.
        take()
        assertEquals(2, runs)
        take()
        assertEquals(2, runs)
    }

    @Test
    fun releaseDropsPoolAndLateViewsUntilNextPreload() {
        manager.preloadViews(app, listOf(layout))
        finishInflating(deliver = false)
        manager.release()
        // Views that arrive after release are dropped, not pooled.
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(activity, take().context)
        manager.preloadViews(app, listOf(layout))
        finishInflating()
        assertSame(app, take().context)
    }

    @Test
    fun attachMainActivityRebindsPooledViews() {
        manager.preloadViews(app, listOf(layout))
        finishInflating()
        // Rebinds the pooled views to the activity, children included.
        manager.attachMainActivity(activity)
        val view = take() as android.view.ViewGroup
        assertSame(activity, view.context)
        assertSame(activity, view.getChildAt(0).context)
    }

    @Test
    fun tabKeysAreKeptInPreferences() {
        // Both key sets start empty, and saving then loading gives back the same sets.
        assertTrue(manager.loadPhoneTabKeys(app)!!.isEmpty())
        assertTrue(manager.loadMainTabKeys(app)!!.isEmpty())
        manager.savePhoneTabKeys(app, mutableSetOf("phone", "sms"))
        manager.saveMainTabKeys(app, mutableSetOf("chat"))
        assertEquals(setOf("phone", "sms"), manager.loadPhoneTabKeys(app))
        assertEquals(setOf("chat"), manager.loadMainTabKeys(app))
    }
}
