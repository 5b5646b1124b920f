/*
 * An AppCompat text view that implements ZMPrismText and defaults to the platform text view style;
 * setting a font weight rebuilds its current typeface at that weight, never italic.
 */
package us.zoom.prism.text

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class ZMPrismTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr), ZMPrismText {
    override fun setFontWeight(@ZMPrismText.FontWeight weight: Int) {
        typeface = Typeface.create(typeface, weight, false)
    }
}
