/*
 * Drives a ZmChatInputDraggableView under Robolectric by sending touches to a vertical column. The
 * column stacks the view (its handle), a 400 px thread comment and a ConstraintLayout that wraps a
 * 100 px input box. Setup adds the views, passes the thread comment, the shared additional list
 * and a listener that logs every callback into events, then binds the views and runs the main
 * looper so layout passes record the defaults. Helpers turn vertical offsets into MotionEvents and
 * read the input box height. The tests compare that height with mode thresholds of 1.2 times the
 * default height and 0.8 times the maximum.
 */
package com.belrozo.videobox.view

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.belrozo.videobox.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import us.zoom.proguard.ChatInputDraggableListener
import java.time.Duration

/**
 * The 400dp by 2000dp screen leaves room for the whole column, and the x = 200 used in touch lies
 * inside its width.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class ZmChatInputDraggableViewTest {
    private val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
    private val draggable = ZmChatInputDraggableView(activity)
    private val threadComment = View(activity)
    private val roundRectParent = ConstraintLayout(activity)
    private val roundRect = FrameLayout(activity)
    private val inputBox = View(activity)
    /**
     * The view holds this same list, so views added to it later change the room left for the input
     * box, and reset empties it.
     */
    private val additional = mutableListOf<View>()
    private val column = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
    /**
     * Each listener callback is logged as "style MODE", "collapsed", "start MODE" or "end MODE",
     * and the tests compare whole lists.
     */
    private val events = mutableListOf<String>()
    /**
     * Holds the y of the last touch in column coordinates; the handle is the column's first child
     * and 20 px tall, so y = 10 lands on it.
     */
    private var y = 0f
    /**
     * Holds the y where the drag begins after the slop move, and moveTo offsets are measured from
     * it: moveTo(-30) sends y = -40.
     */
    private var began = 0f

    @Before
    fun layOut() {
        column.addView(draggable, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        column.addView(threadComment, ViewGroup.LayoutParams.MATCH_PARENT, 400)
        roundRect.addView(inputBox, ViewGroup.LayoutParams.MATCH_PARENT, 100)
        roundRectParent.addView(roundRect, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))
        column.addView(roundRectParent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        activity.setContentView(column)
        draggable.setThreadCommentView(threadComment)
        draggable.setAdditionalViewList(additional)
        draggable.setChatInputDraggableListener(object : ChatInputDraggableListener {
            override fun onStyleApplied(mode: ZmChatInputDraggableMode) { events.add("style $mode") }
            override fun onCollapsed() { events.add("collapsed") }
            override fun onDragStarted(mode: ZmChatInputDraggableMode) { events.add("start $mode") }
            override fun onDragEnded(mode: ZmChatInputDraggableMode) { events.add("end $mode") }
        })
        draggable.bindViews(activity, roundRectParent, inputBox, roundRect)
        // Lets the posted layout work run so the 100 default and 500 maximum are recorded before
        // any test touches the view.
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun touch(action: Int) {
        val now = SystemClock.uptimeMillis()
        // Dispatched to the column rather than the view, so the down is routed by position and
        // later moves go to the child that took the down, even when y leaves its bounds.
        column.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 200f, y, 0))
    }

    /** Presses the handle and moves past the touch slop: the drag begins there. */
    private fun down() {
        // Starts 10 px into the 20 px handle, then moves 20 px up to y = -10, past the slop, so
        // the drag begins at -10.
        y = 10f
        touch(MotionEvent.ACTION_DOWN)
        y = -10f
        touch(MotionEvent.ACTION_MOVE)
        began = y
    }

    private fun moveTo(dy: Float) {
        // A negative dy is upward and grows the box: moveTo(-30) from -10 gives y = -40 and a
        // height of 100 + 30 = 130.
        y = began + dy
        touch(MotionEvent.ACTION_MOVE)
    }

    private fun drag(vararg dys: Float) {
        down()
        // Each offset is a separate move measured from the same start, not a step added to the
        // last one.
        dys.forEach(::moveTo)
        touch(MotionEvent.ACTION_UP)
    }

    /**
     * Reads the height from the input box's layout params, which the view rewrites while dragging.
     */
    private val height get() = inputBox.layoutParams.height

    /**
     * Reflection lets the tests read private fields such as currentMode and defaultHeight.
     */
    private fun field(name: String) = ZmChatInputDraggableView::class.java.getDeclaredField(name).apply { isAccessible = true }

    @Test
    fun dragOnTheHandleResizesThroughTheModesAndSnapsOnRelease() {
        val handle = draggable.getChildAt(0) as ImageView
        // Once laid out, the holder is 20 px tall and its first child is an image handle with a
        // drawable.
        assertTrue(draggable.height == 20 && handle.width > 0 && handle.drawable != null)
        down()
        moveTo(-30f)
        assertEquals(130, height)
        // 100 + 450 = 550 is over the 500 maximum, so the height clamps to 500.
        moveTo(-450f)
        assertEquals(500, height)
        moveTo(-5f)
        assertEquals(105, height)
        // Released at 105, below the 120 half threshold, the box snaps back to the 100 default.
        touch(MotionEvent.ACTION_UP)
        assertEquals(100, height)
        // A style callback follows each move that changes mode: FULL is reported at 130 (HALF
        // mode) as well as at 500, and COMPACT is reported at 105.
        assertEquals(listOf("start COMPACT", "style FULL", "style FULL", "style COMPACT", "end COMPACT"), events)
        // 250 lies between 120 and 400, so the release keeps it in HALF.
        drag(-150f)
        assertEquals(250, height)
        assertEquals("end HALF", events.last())
        drag(-400f)
        assertEquals(500, height)
        assertEquals("end FULL", events.last())
    }

    @Test
    fun thresholdsAreOnePointTwoDefaultAndPointEightMax() {
        down()
        // 100 + 20 = 120 is not above 1.2 × 100 while 121 is, and 100 + 300 = 400 reaches 0.8 ×
        // 500.
        val expected = mapOf(-20f to "COMPACT_DRAGGING", -21f to "HALF", -299f to "HALF", -300f to "FULL")
        expected.forEach { (dy, mode) ->
            moveTo(dy)
            assertEquals(mode, field("currentMode").get(draggable).toString())
        }
    }

    @Test
    fun maxWinsOverMinAndHalfNeverGoesBelowDefault() {
        down()
        draggable.setMaxHeight(80)
        // 160 would pass the 80 maximum, and the maximum wins even though it is below the 100
        // default.
        moveTo(-60f)
        assertEquals(80, height)
        draggable.setMaxHeight(500)
        moveTo(-60f)
        draggable.setMaxHeight(150)
        // Released in HALF after the maximum drops to 150, the height ends at the 100 default.
        touch(MotionEvent.ACTION_UP)
        assertEquals(100, height)
    }

    @Test
    fun collapseReturnsToDefaultAndCompactStyle() {
        drag(-400f)
        events.clear()
        // Collapsing from FULL reports the COMPACT style before the collapsed callback.
        draggable.collapse()
        assertEquals(100, height)
        assertEquals(listOf("style COMPACT", "collapsed"), events)
    }

    @Test
    fun layoutPassesRecordDefaultsAndSettleIntoTheVacantHeight() {
        assertEquals(100, field("defaultHeight").getInt(draggable))
        assertEquals(500, field("defaultMaxHeight").getInt(draggable))
        assertEquals(500, field("maxHeight").getInt(draggable))
        drag(-400f)
        idle()
        // The offset is the part of the input wrapper's height that the input box itself doesn't
        // take.
        val offset = roundRectParent.measuredHeight - inputBox.measuredHeight
        additional.add(View(activity).also { column.addView(it, 0, 300) })
        // The GONE view takes no height, so only the 300 px view counts against the 500 maximum.
        additional.add(View(activity).apply { visibility = View.GONE }.also { column.addView(it, 0, 90) })
        idle()
        assertEquals(500 - 300 - offset, height)
    }

    @Test
    fun scheduleSettleRestoresTheModeASecondLater() {
        drag(-150f)
        idle()
        assertEquals(250, height)
        // The settle is posted on the given handler with a one-second delay.
        draggable.scheduleSettle(Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999))
        assertEquals(250, height)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        // 325 = (250 + 400) / 2, and the mode stays HALF.
        assertEquals((250 + 400) / 2, height)
        assertEquals(ZmChatInputDraggableMode.HALF, field("currentMode").get(draggable))
    }

    @Test
    fun updateDefaultMaxHeightAddsTheMeasuredHeights() {
        additional.add(View(activity).also { column.addView(it, 0, 30) })
        // The GONE 40 px view is left out of the sum.
        additional.add(View(activity).apply { visibility = View.GONE }.also { column.addView(it, 0, 40) })
        idle()
        draggable.updateDefaultMaxHeight()
        // The sum is the handle (20), the thread comment (400), the input box (100) and the
        // visible 30 px extra view.
        assertEquals(20 + 400 + 100 + 30, field("defaultMaxHeight").getInt(draggable))
    }

    @Test
    fun visibilityNeedsResizingAndResetDropsEverything() {
        draggable.visibility = View.VISIBLE
        // A request to become VISIBLE is ignored until resizing is enabled.
        assertEquals(View.GONE, draggable.visibility)
        draggable.setResizingEnabled(true)
        draggable.visibility = View.VISIBLE
        assertEquals(View.VISIBLE, draggable.visibility)
        additional.add(View(activity))
        // Reset hides the view and empties the list it was given.
        draggable.reset()
        assertEquals(View.GONE, draggable.visibility)
        assertTrue(additional.isEmpty())
        events.clear()
        draggable.collapse()
        // After reset, neither collapse nor a drag sends any listener callback.
        drag(-100f)
        assertTrue(events.isEmpty())
    }
}
