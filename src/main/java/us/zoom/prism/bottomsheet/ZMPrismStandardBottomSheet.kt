/*
 * Lays out a vertical bottom sheet with a drag handle and a toolbar, both inflated from a binding,
 * and hides the toolbar's confirm button. Once attachBehavior registers the callback, expansion in
 * style 1 runs a 200 ms animation. It flattens the top corners and grows the hidden handle toward
 * the toolbar height, then swaps the handle for the toolbar. Any other state cancels that
 * animation and restores the handle, hides the toolbar and puts back the corner shape captured on
 * the first layout.
 */
package us.zoom.prism.bottomsheet

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import us.zoom.prism.dialog.ZMPrismFullScreenDialogToolbar
import us.zoom.proguard.ZMPrismStandardBottomSheetBinding

class ZMPrismStandardBottomSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val dragHandleView: ZMPrismBottomSheetDragHandleView
    val toolbar: ZMPrismFullScreenDialogToolbar

    /**
     * Only value 1 is acted on, in the callback. With any other value the handle stays in place in
     * every state.
     */
    @ExpendedStyle
    var expendedStyle = 0

    /**
     * INVISIBLE rather than GONE keeps the handle's space, so hiding it does not change the sheet
     * height.
     */
    var showDragHandleView: Boolean = true
        set(value) {
            field = value
            dragHandleView.visibility = if (value) VISIBLE else INVISIBLE

        }

    private val bottomSheetCallback: BottomSheetCallback

    /**
     * Taken once from a MaterialShapeDrawable background. It is the start of the corner animation
     * and the shape restored on collapse. It stays null if the background never is one.
     */
    private var shapeAppearance: ShapeAppearanceModel? = null

    private var bottomSheetBehavior: BottomSheetBehavior<out View>? = null

    /**
     * Holds the latest reveal animator so that a later non-expanded state can cancel it.
     */
    private var toolbarAnimator: ValueAnimator? = null


    init {
        orientation = VERTICAL

        val binding = ZMPrismStandardBottomSheetBinding.inflate(LayoutInflater.from(context), this)
        toolbar = binding.toolBar
        toolbar.btnConfirm.visibility = GONE

        dragHandleView = binding.dragHandleView
        // A property initializer does not run the custom setter, so the initial visibility is
        // applied here by hand.
        dragHandleView.visibility = if (showDragHandleView) VISIBLE else INVISIBLE

        bottomSheetCallback = createBottomSheetCallback()

        // Runs on every layout pass, but cacheShapeAppearance stores only the first
        // MaterialShapeDrawable model it sees.
        viewTreeObserver.addOnGlobalLayoutListener {
            cacheShapeAppearance()
        }

        // A clickable view consumes the touches it receives, so taps on the sheet do not fall
        // through to views behind it.
        isClickable = true
        isFocusable = true
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO)
    }

    private fun createBottomSheetCallback(): BottomSheetCallback {
        return object : BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only style 1 swaps the drag handle for the toolbar when expanded.
                if (expendedStyle != 1) return

                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    animateToolbarReveal()
                } else {
                    // A reveal still running is cancelled first; its end listener runs on cancel,
                    // so the handle, toolbar and corners are set back after it.
                    toolbarAnimator?.cancel()
                    if (background is MaterialShapeDrawable && shapeAppearance != null) {
                        (background as MaterialShapeDrawable).shapeAppearanceModel = shapeAppearance!!
                    }

                    dragHandleView.visibility = if (showDragHandleView) VISIBLE else INVISIBLE

                    toolbar.visibility = GONE
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        }
    }

    /**
     * Does nothing once a model is stored, so later background changes are not picked up.
     */
    private fun cacheShapeAppearance() {
        if (shapeAppearance == null) {
            val bg = background
            if (bg is MaterialShapeDrawable) {
                shapeAppearance = bg.shapeAppearanceModel
            }
        }
    }

    private fun animateToolbarReveal() {
        // Stores initial measured height of the peek drag handle section.
        val dragHandleHeight = dragHandleView.measuredHeight

        // Captures the change in height of the sheet between the peek drag handle height
        // and the measured toolbar height.
        var heightDiff = 0

        val animator = ValueAnimator()
        toolbarAnimator = animator
        var bg: MaterialShapeDrawable? = null
        // Only animate top corners when bg is a MaterialShapeDrawable
        if (background is MaterialShapeDrawable) {
            bg = background as MaterialShapeDrawable
        }

        val cachedShapeAppearance = shapeAppearance

        var originalTopLeftCornerSize = 0f
        var originalTopRightCornerSize = 0f
        if (cachedShapeAppearance != null && bg != null) {
            // Corner sizes may be relative, so they are turned into pixels against the current
            // bounds before scaling.
            originalTopLeftCornerSize = cachedShapeAppearance.topLeftCornerSize.getCornerSize(RectF(bg.bounds))
            originalTopRightCornerSize = cachedShapeAppearance.topRightCornerSize.getCornerSize(RectF(bg.bounds))
        }
        // Animating from 0 to 1 lets a single animatedFraction drive both the corner shrink and
        // the handle growth.
        animator.duration = 200
        animator.setFloatValues(0F, 1F)
        animator.addUpdateListener { valueAnimator: ValueAnimator ->
            if (bg != null && cachedShapeAppearance != null) {
                // Corners scale by the remaining fraction. A 16 px corner at fraction 0.25 becomes
                // 0.75 * 16 = 12 px and reaches 0 at the end.
                bg.shapeAppearanceModel =
                    cachedShapeAppearance.toBuilder().setTopLeftCornerSize((1 - valueAnimator.animatedFraction) * originalTopLeftCornerSize)
                        .setTopRightCornerSize((1 - valueAnimator.animatedFraction) * originalTopRightCornerSize)
                        .build()
            }

            // Grow the drag handle toward the toolbar height while keeping it hidden.
            val layoutParams = dragHandleView.layoutParams
            // heightDiff is set in onAnimationStart, before any update. For example, a 24 px
            // handle and a 56 px toolbar give heightDiff 32 and 24 + 32 * 0.5 = 40 px at the
            // halfway point.
            layoutParams.height = (dragHandleHeight + heightDiff * valueAnimator.animatedFraction).toInt()
            dragHandleView.layoutParams = layoutParams
            dragHandleView.visibility = INVISIBLE
        }

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Measure toolbar to get its height in order to capture the difference in
                // drag handle height and toolbar height for expansion animation.
                toolbar.measure(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                )
                // If the toolbar is shorter than the handle this is negative, and the handle
                // shrinks instead.
                heightDiff = toolbar.measuredHeight - dragHandleHeight
            }

            override fun onAnimationEnd(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // The handle becomes GONE and the toolbar takes the height the handle grew to, so
                // the swap does not make the sheet jump.
                dragHandleView.visibility = GONE
                toolbar.visibility = VISIBLE
                val layoutParams = dragHandleView.layoutParams
                // Resets the handle to its peek height so it returns at its original size when the
                // sheet leaves the expanded state.
                layoutParams.height = dragHandleHeight
                dragHandleView.layoutParams = layoutParams
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })

        animator.start()
    }

    /**
     * Nothing in this view calls this. Until it is called, state changes never reach the callback
     * and the toolbar is never revealed.
     */
    fun <T: View>attachBehavior(behavior: BottomSheetBehavior<T>) {
        bottomSheetBehavior = behavior
        behavior.addBottomSheetCallback(bottomSheetCallback)
    }

}
