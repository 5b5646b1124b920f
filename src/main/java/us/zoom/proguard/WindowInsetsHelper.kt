package us.zoom.proguard

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object WindowInsetsHelper {
    /** Passes the view's window insets on, with the padding the view had when this was called. */
    fun setOnApplyWindowInsetsListener(view: View, listener: (View, WindowInsetsCompat, Rect) -> Unit) {
        // This is captured once, so each insets pass builds on the original padding rather than on
        // padding an earlier pass set.
        val initialPadding = Rect(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            listener(v, insets, initialPadding)
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }
}
