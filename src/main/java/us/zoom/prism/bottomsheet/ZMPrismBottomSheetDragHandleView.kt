/*
 * Shows a Material bottom sheet drag handle whose attributes and background and image resource
 * changes go to two delegates, each built with this view. Both delegates load the attributes once
 * in init. After that the two resource setters go to them.
 */
package us.zoom.prism.bottomsheet

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import us.zoom.prism.R
import us.zoom.proguard.DragHandleBackgroundDelegate
import us.zoom.proguard.DragHandleImageDelegate

class ZMPrismBottomSheetDragHandleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.ZMPrismBottomSheetDragHandleStyle
) : BottomSheetDragHandleView(context, attrs, defStyleAttr) {
    private val backgroundDelegate = DragHandleBackgroundDelegate(this)
    private val imageDelegate = DragHandleImageDelegate(this)

    /**
     * The delegates are field initializers declared above this block, so they exist by the time it
     * runs.
     */
    init {
        backgroundDelegate.loadAttributes(attrs, defStyleAttr)
        imageDelegate.loadAttributes(attrs, defStyleAttr)
    }

    /**
     * Does not call super, so the base class's own handling of this resource is skipped.
     */
    override fun setBackgroundResource(@DrawableRes resId: Int) {
        backgroundDelegate.applyBackgroundResource(resId)
    }

    override fun setImageResource(@DrawableRes resId: Int) {
        imageDelegate.applyImageResource(resId)
    }
}
