package us.zoom.proguard

import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

/**
 * Gives a view its background from its XML attributes and from background resources, setting the
 * drawable directly rather than through the view's setBackgroundResource.
 */
class DragHandleBackgroundDelegate(private val view: View) {
    fun loadAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val ta = view.context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.background), defStyleAttr, 0)
        // 0 when the attribute is absent or is not a resource, such as a literal color, leaving
        // the current background.
        val resId = ta.getResourceId(0, 0)
        // Recycled before the drawable is loaded; the array must not be used afterwards.
        ta.recycle()
        if (resId != 0) {
            applyBackgroundResource(resId)
        }
    }

    fun applyBackgroundResource(resId: Int) {
        // Resource 0 clears the background.
        view.background = if (resId == 0) null else ContextCompat.getDrawable(view.context, resId)
    }
}
