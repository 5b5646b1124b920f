/*
 * Material bottom sheet dialog that wraps caller content in an inflated root layout holding a drag
 * handle, a toolbar and a container. Sheet state 0 gives wrap-content height. State 1 stretches
 * the root to the screen height plus system insets and sets a peek height, either fixed or a ratio
 * of that height. Height is recomputed on content changes, window attach, inset changes and state
 * changes. In state 1, reaching the expanded position locks dragging and animates the drag
 * handle's height up to the toolbar's before swapping them; leaving it restores the handle, and
 * dismiss re-enables dragging and collapses the sheet. A global layout listener recolors the sheet
 * background from the theme's bottom sheet tint.
 */
package us.zoom.prism.bottomsheet

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.shape.MaterialShapeDrawable
import us.zoom.prism.R
import us.zoom.prism.dialog.ZMPrismFullScreenDialogToolbar
import us.zoom.proguard.BottomSheetBinding
import us.zoom.proguard.ContextUtils
import us.zoom.proguard.DeviceStateProvider
import us.zoom.proguard.TintColorProvider
import us.zoom.proguard.WindowInsetsHelper

open class ZMPrismBottomSheetDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = 0,
) : BottomSheetDialog(context, resolveThemeStyle(context, themeResId)) {

    // 0: wrap content height, 1: full screen height with a peek height
    private var state: Int = 0
    /**
     * Inflated once per dialog; the drag handle, toolbar, container and root below all come from
     * this binding.
     */
    private val binding: BottomSheetBinding = BottomSheetBinding.inflate(layoutInflater)

    private val dragHandleView: ZMPrismBottomSheetDragHandleView = binding.dragHandleView
    val toolbar: ZMPrismFullScreenDialogToolbar = binding.toolBar
    val container: FrameLayout = binding.container
    val rootLayout: LinearLayout = binding.root

    private var peekHeight: Int = 0
    /**
     * Resource id of the backgroundTint inside the theme's bottomSheetStyle, or 0 if none; 0 turns
     * off the recoloring in the layout listener.
     */
    private var backgroundTint = 0

    private var heightRatio = 0.5f
    private var windowInsets: WindowInsetsCompat? = null
    private var dragHandleVisible = true
    private var toolbarAnimator: ValueAnimator? = null

    init {
        toolbar.btnClose.setOnClickListener {
            dismiss()
        }
        // dragHandleVisible is still its default true here, so the handle starts visible.
        dragHandleView.visibility = if (dragHandleVisible) View.VISIBLE else View.INVISIBLE
        installWindowInsetsListener()
        behavior.addBottomSheetCallback(createSheetCallback())
        // The navigation bar is made transparent, so the sheet can draw behind it.
        window?.navigationBarColor = Color.TRANSPARENT
        applyBottomSheetStyle(context, themeResId)

    }

    /**
     * Two lookups: the bottomSheetStyle resource id is read from the resolved theme, then
     * backgroundTint is read from that style; a missing attribute yields 0 at either step.
     */
    private fun applyBottomSheetStyle(context: Context, themeResId: Int) {
        val themeId = resolveThemeStyle(context, themeResId)
        var resId: Int
        context.obtainStyledAttributes(
            themeId,
            intArrayOf(com.google.android.material.R.attr.bottomSheetStyle)
        ).apply {
            resId = getResourceId(0, 0)
            recycle()
        }
        context.obtainStyledAttributes(
            resId,
            intArrayOf(com.google.android.material.R.attr.backgroundTint)
        ).apply {
            backgroundTint = getResourceId(0, 0)
            recycle()
        }
    }

    /**
     * Each setContentView overload passes the caller content through attachContent, so the
     * dialog's real content is always rootLayout with the caller view inside the container.
     */
    override fun setContentView(layoutResId: Int) {
        super.setContentView(attachContent(layoutResId, null, null))
        updateSheetHeight()
        registerLayoutListener()
    }

    override fun setContentView(view: View) {
        super.setContentView(attachContent(0, view, null))
        updateSheetHeight()
        registerLayoutListener()
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(attachContent(0, view, params))
        updateSheetHeight()
        registerLayoutListener()
    }

    /**
     * Earlier content is removed first, so repeated calls replace the content rather than stack
     * it. A layout id is inflated only when no view is given; with neither, the container is left
     * empty.
     */
    private fun attachContent(layoutResId: Int, view: View?, params: ViewGroup.LayoutParams?): View {
        container.removeAllViews()
        val replacement: View? =
            if (layoutResId != 0 && view == null) {
                layoutInflater.inflate(layoutResId, container, false)
            } else {
                view
            }
        if (replacement != null) {
            if (params == null) {
                container.addView(replacement)
            } else {
                container.addView(replacement, params)
            }
        }
        return rootLayout
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateSheetHeight()
    }

    override fun dismiss() {
        super.dismiss()
        collapseAndEnableDrag()
    }

    /**
     * The ratio takes effect at once only in state 1; otherwise it is stored for the next switch
     * to state 1.
     */
    fun setHeightRatio(ratio: Float) {
        this.heightRatio = ratio
        if (state == 1) {
            applyExpandedHeight()
        }
    }

    fun getHeightRatio() = heightRatio

    fun setDragHandleVisible(visible: Boolean) {
        dragHandleVisible = visible
        dragHandleView.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    fun isDragHandleVisible() = dragHandleVisible

    /**
     * A value above 0 overrides the ratio in applyExpandedHeight; 0 or less falls back to the
     * ratio.
     */
    fun setPeekHeight(px: Int) {
        peekHeight = px
        if (state == 1) applyExpandedHeight()
    }

    fun getPeekHeight() = peekHeight

    fun getSheetState() = state

    /**
     * Setting the current state again is a no-op; values other than 0 and 1 are stored but leave
     * the height unchanged.
     */
    fun setSheetState(bottomSheetState: Int) {
        if (state == bottomSheetState) return
        state = bottomSheetState
        updateSheetHeight()
    }

    /**
     * The listener is removed before being added, so calling setContentView several times still
     * leaves just one registration.
     */
    private fun registerLayoutListener() {
        window?.decorView?.viewTreeObserver?.apply {
            removeOnGlobalLayoutListener(globalLayoutListener)
            addOnGlobalLayoutListener(globalLayoutListener)
        }
    }

    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Skipped while DeviceStateProvider is enabled or no tint was found in the theme.
            if (DeviceStateProvider.instance.isEnabled) return
            if (backgroundTint == 0) return

            // Only the standard Material sheet container whose background is a
            // MaterialShapeDrawable is recolored.
            val d = findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                ?.background ?: return
            if (d !is MaterialShapeDrawable) return

            val color = TintColorProvider.getInstance(context).getColorStateList(backgroundTint)
            if (color != null) {
                d.fillColor = color
            }
        }
    }

    /**
     * Each new set of insets is saved for computeScreenHeight and triggers a height update.
     */
    private fun installWindowInsetsListener() {
        val decor = window?.decorView ?: return
        WindowInsetsHelper.setOnApplyWindowInsetsListener(decor) { v, insets, _ ->
            ViewCompat.onApplyWindowInsets(v, insets)
            windowInsets = insets
            updateSheetHeight()
        }
    }

    private fun updateSheetHeight() {
        when (state) {
            0 -> applyWrapHeight()
            1 -> applyExpandedHeight()
        }
    }

    /**
     * Example: a computed height of 2000 with peekHeight 0 and ratio 0.5 gives a peek of 1000;
     * with peekHeight 300 the peek is 300.
     */
    private fun applyExpandedHeight() {
        val lp = rootLayout.layoutParams ?: return
        lp.height = computeScreenHeight()
        rootLayout.layoutParams = lp
        if (peekHeight > 0) {
            behavior.peekHeight = peekHeight
        } else {
            behavior.peekHeight = (lp.height * heightRatio).toInt()
        }
    }

    private fun applyWrapHeight() {
        // As in applyExpandedHeight, a rootLayout without layout params yet is left alone.
        val lp = rootLayout.layoutParams ?: return
        rootLayout.layoutParams = lp.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
    }

    private fun createSheetCallback() = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Dialogs in wrap-content state ignore sheet state changes entirely.
            if (getSheetState() != 1) return

            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                // Once fully expanded, the sheet can no longer be dragged; collapseAndEnableDrag
                // on dismiss is what turns dragging back on.
                behavior.isDraggable = false
                animateToolbarReveal()
            } else {
                // A reveal still running is cancelled first; its end listener runs on cancel.
                toolbarAnimator?.cancel()
                dragHandleView.visibility = if (isDragHandleVisible()) View.VISIBLE else View.INVISIBLE
                toolbar.visibility = View.GONE
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    /**
     * The handle grows from its measured height h0 to the toolbar's height over
     * ANIMATION_DURATION, then the handle is hidden and the toolbar shown. Example: h0 24 and
     * toolbar 56 give dH 32, so at fraction 0.5 the handle is 40 tall.
     */
    private fun animateToolbarReveal() {
        val h0 = dragHandleView.measuredHeight
        // dH is fixed only when the animation starts, after the toolbar has been measured.
        var dH = 0

        val animator = ValueAnimator().apply {
            duration = ANIMATION_DURATION
            setFloatValues(0f, 1f)
            addUpdateListener { a ->
                dragHandleView.layoutParams = dragHandleView.layoutParams.apply {
                    height = (h0 + a.animatedFraction * dH).toInt()
                }
                // The handle stays invisible while its height grows, so only its space animates.
                dragHandleView.visibility = View.INVISIBLE
            }
        }
        animator.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Measure specs of 0 mean UNSPECIFIED, so the toolbar reports its natural
                    // height even while it is GONE.
                    toolbar.measure(0, 0)
                    dH = toolbar.measuredHeight - h0
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            }
        )

        animator.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    dragHandleView.visibility = View.GONE
                    toolbar.visibility = View.VISIBLE
                    // The handle height is put back to h0, so a later reveal or restore starts
                    // from the original size.
                    dragHandleView.layoutParams = dragHandleView.layoutParams.apply {
                        height = h0
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            }
        )
        toolbarAnimator = animator
        animator.start()
    }

    /**
     * Gives 0 when the context has no activity. Otherwise it takes the display height in pixels
     * and adds the saved top and bottom system window insets when any have arrived.
     */
    private fun computeScreenHeight(): Int {
        val activity = ContextUtils.getActivity(context) ?: return 0
        val dm = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(dm)
        var h = dm.heightPixels
        windowInsets?.let { insets ->
            h += insets.systemWindowInsetTop
            h += insets.systemWindowInsetBottom
        }
        return h
    }

    private fun collapseAndEnableDrag() {
        behavior.isDraggable = true
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    companion object {
        private const val ANIMATION_DURATION = 200L
        private val THEME_ATTR =
            R.attr.ZMPrismBottomSheetDialogTheme

        private val DEFAULT_STYLE =
            R.style.ZMPrismBottomSheetDialog

        /**
         * An explicit theme id is used as given; with 0, the theme attribute is resolved from the
         * context theme, falling back to the default style when the attribute is not set.
         */
        private fun resolveThemeStyle(context: Context, themeResId: Int) =
            if (themeResId == 0) {
                val outValue = TypedValue()
                if (context.theme.resolveAttribute(
                        THEME_ATTR,
                        outValue, true
                    )
                ) outValue.resourceId
                else DEFAULT_STYLE
            } else {
                themeResId
            }
    }
}
