package us.zoom.proguard

import android.util.TypedValue
import android.widget.TextView

object TextSizeUtils {
    /** Sets the text size in pixels. */
    @JvmStatic
    fun setTextSize(textView: TextView, size: Float) {
        // Pixels, not sp, so the font scale isn't applied again; e.g. 42f stays 42 pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }
}
