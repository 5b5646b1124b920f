/*
 * Drives the prism bottom sheets in a Robolectric activity. It covers the dialog with its
 * container, root layout, toolbar and behavior, and the standard sheet that follows a
 * BottomSheetBehavior attached to it. It also covers base views whose backgrounds and images are
 * read back as GradientDrawable colors. settle runs the main looper a simulated second ahead, so
 * state changes finish before each check.
 */
package us.zoom.prism

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.belrozo.videobox.WelcomeActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import us.zoom.prism.baseview.ZMPrismView
import us.zoom.prism.baseview.ZMPrismViewGroup
import us.zoom.prism.bottomsheet.ZMPrismBottomSheetDialog
import us.zoom.prism.bottomsheet.ZMPrismBottomSheetDragHandleView
import us.zoom.prism.bottomsheet.ZMPrismStandardBottomSheet
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BottomSheetsTest {
    private val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun color(resId: Int) = ContextCompat.getColor(activity, resId)

    /**
     * Reads a drawable's solid fill; anything other than a GradientDrawable with a color fails the
     * cast.
     */
    private fun Drawable?.fill() = (this as GradientDrawable).color!!.defaultColor

    @Test
    fun dialogShowsContentWrappedThenFullScreenWithToolbarAtExpanded() {
        val dialog = ZMPrismBottomSheetDialog(activity)
        // The layout is inflated into the dialog's container, and its first child is a TextView.
        dialog.setContentView(R.layout.zm_email_dialog)
        dialog.show()
        settle()
        assertTrue(dialog.container.getChildAt(0) is TextView)
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, dialog.rootLayout.layoutParams.height)
        val sheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)!!
        // The sheet background is a shape drawable filled with the surface tint.
        assertEquals(color(R.color.zm_prism_surface_tint), (sheet.background as MaterialShapeDrawable).fillColor!!.defaultColor)

        // State 1 makes the root as tall as the display, and the peek height is kept as given.
        dialog.setSheetState(1)
        dialog.setPeekHeight(300)
        val screen = dialog.rootLayout.layoutParams.height
        assertEquals(activity.resources.displayMetrics.heightPixels, screen)
        assertEquals(300, dialog.behavior.peekHeight)
        dialog.setPeekHeight(0)
        // With peek at 0, the ratio sets it: on a 2000 px display, 0.25 gives 500.
        dialog.setHeightRatio(0.25f)
        assertEquals((screen * 0.25f).toInt(), dialog.behavior.peekHeight)

        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        settle()
        // Expanding turns off dragging and shows the toolbar.
        assertFalse(dialog.behavior.isDraggable)
        assertEquals(View.VISIBLE, dialog.toolbar.visibility)
        // Closing dismisses the dialog and turns dragging back on; shown again, the dialog starts
        // collapsed with the toolbar gone.
        dialog.toolbar.btnClose.performClick()
        settle()
        assertFalse(dialog.isShowing)
        assertTrue(dialog.behavior.isDraggable)
        dialog.show()
        settle()
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, dialog.behavior.state)
        assertEquals(View.GONE, dialog.toolbar.visibility)
    }

    @Test
    fun dialogTakesACallersViewAndCanHideItsHandle() {
        val dialog = ZMPrismBottomSheetDialog(activity)
        val content = View(activity)
        dialog.setContentView(content)
        // The handle, the root layout's first child, becomes INVISIBLE and so keeps its space.
        dialog.setDragHandleVisible(false)
        assertSame(content, dialog.container.getChildAt(0))
        assertEquals(View.INVISIBLE, dialog.rootLayout.getChildAt(0).visibility)
    }

    @Test
    fun standardSheetFlattensCornersAndShowsToolbarWhenExpanded() {
        val parent = CoordinatorLayout(activity)
        activity.setContentView(parent)
        val sheet = ZMPrismStandardBottomSheet(activity).apply {
            background = MaterialShapeDrawable(ShapeAppearanceModel.builder().setAllCornerSizes(24f).build())
            // Style 1 shows the toolbar and squares the top corners when the sheet is expanded.
            expendedStyle = 1
        }
        val behavior = BottomSheetBehavior<View>().apply { peekHeight = 100 }
        // The behavior is set on the layout params and attached to the sheet so that the sheet
        // follows its state changes.
        parent.addView(sheet, CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800).apply { this.behavior = behavior })
        sheet.attachBehavior(behavior)
        settle()
        // The confirm button starts hidden.
        assertEquals(View.GONE, sheet.toolbar.btnConfirm.visibility)
        val shape = sheet.background as MaterialShapeDrawable
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        settle()
        assertEquals(View.VISIBLE, sheet.toolbar.visibility)
        // Expanding flattens the top corners to 0.
        assertEquals(0f, shape.topLeftCornerResolvedSize, 0.01f)
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        settle()
        assertEquals(View.GONE, sheet.toolbar.visibility)
        // Collapsing restores the 24 px corners and hides the toolbar.
        assertEquals(24f, shape.topLeftCornerResolvedSize, 0.01f)
        val handle = sheet.getChildAt(0)
        assertEquals(View.VISIBLE, handle.visibility)
        // Hiding the handle makes it INVISIBLE rather than GONE.
        sheet.showDragHandleView = false
        assertEquals(View.INVISIBLE, handle.visibility)
    }

    @Test
    fun baseViewsTakeBackgroundsAndImagesFromXmlAndSetters() {
        // One attribute set feeds all three views: every view reads the background, and the handle
        // also reads src.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.background, "@drawable/zm_ic_star")
            .addAttribute(android.R.attr.src, "@drawable/zm_ic_star").build()
        // An anonymous subclass with an empty onLayout, since only drawables are read here.
        val views = listOf(ZMPrismView(activity, attrs), object : ZMPrismViewGroup(activity, attrs) {
            override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}
        }, ZMPrismBottomSheetDragHandleView(activity, attrs))
        views.forEach { view ->
            assertEquals(color(R.color.zm_placeholder_warn), view.background.fill())
            view.setBackgroundResource(R.drawable.zm_ic_check)
            assertEquals(color(R.color.zm_prism_accent), view.background.fill())
        }
        val handle = views.last() as ZMPrismBottomSheetDragHandleView
        assertEquals(color(R.color.zm_placeholder_warn), handle.drawable.fill())
        handle.setImageResource(R.drawable.zm_ic_error)
        assertEquals(color(R.color.zm_prism_error), handle.drawable.fill())
    }
}
