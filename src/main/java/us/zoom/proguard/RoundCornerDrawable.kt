package us.zoom.proguard

import android.graphics.drawable.GradientDrawable

/**
 * A filled rectangle with rounded corners.
 */
class RoundCornerDrawable : GradientDrawable() {
    fun setCornerSize(px: Int) {
        // One radius for all four corners; e.g. 8 gives an 8-pixel radius.
        cornerRadius = px.toFloat()
    }
}
