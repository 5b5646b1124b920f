package us.zoom.proguard

import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.content.ContextCompat

/**
 * Gives an image view its image from its XML attributes and from image resources, setting the
 * drawable directly rather than through the view's setImageResource.
 */
class DragHandleImageDelegate(private val imageView: ImageView) {
    fun loadAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val ta = imageView.context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.src), defStyleAttr, 0)
        // 0 when the attribute is absent or is not a resource, leaving the current image.
        val resId = ta.getResourceId(0, 0)
        // Recycled before the drawable is loaded; the array must not be used afterwards.
        ta.recycle()
        if (resId != 0) {
            applyImageResource(resId)
        }
    }

    fun applyImageResource(resId: Int) {
        // Resource 0 clears the image.
        imageView.setImageDrawable(if (resId == 0) null else ContextCompat.getDrawable(imageView.context, resId))
    }
}
