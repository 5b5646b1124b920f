/*
 * Plain View whose background goes through DragHandleBackgroundDelegate: the delegate reads the
 * XML attributes during construction, and later background resource calls are routed to it.
 */
package us.zoom.prism.baseview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import us.zoom.proguard.DragHandleBackgroundDelegate

open class ZMPrismView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(
    context,
    attrs,
    defStyleAttr,
    defStyleRes
) {

    private val backgroundHelper = DragHandleBackgroundDelegate(this)

    init {
        backgroundHelper.loadAttributes(attrs, defStyleAttr)
    }

    /**
     * super is not called, so the resource id reaches only the delegate.
     */
    override fun setBackgroundResource(resId: Int) {
        backgroundHelper.applyBackgroundResource(resId)
    }

}
