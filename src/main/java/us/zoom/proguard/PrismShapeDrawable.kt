package us.zoom.proguard

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.google.android.material.color.MaterialColors
import com.google.android.material.shape.MaterialShapeDrawable

/**
 * The dialog card: the shape of the given style, filled with the theme's surface colour as
 * Material's own dialogs are.
 */
class PrismShapeDrawable(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
    MaterialShapeDrawable(context, attrs, defStyleAttr, defStyleRes) {
    init {
        // This replaces any fill from the style. The class name only labels the error
        // MaterialColors throws if the theme lacks colorSurface.
        fillColor = ColorStateList.valueOf(
            MaterialColors.getColor(context, com.google.android.material.R.attr.colorSurface, javaClass.canonicalName)
        )
    }
}
