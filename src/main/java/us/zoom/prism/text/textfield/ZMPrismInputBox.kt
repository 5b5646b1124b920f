/*
 * A row of three children: a leading icon, the edit text, which gets all leftover width by weight,
 * and a clear icon. Each setter for the box style, field state, clear-icon switch or enabled flag
 * stores its value and then calls refresh. Every text edit also calls refresh, so the background
 * and the clear icon always follow the latest state. The box draws the only frame, because the
 * edit text's own background is removed.
 */
package us.zoom.prism.text.textfield

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import us.zoom.prism.R
import us.zoom.prism.layout.ZMPrismLinearLayout
import us.zoom.prism.text.ZMPrismEditText
import us.zoom.proguard.DisplayUtils

/**
 * The box of a text field: a leading icon, the edit text and a clear icon. Its background follows
 * the box style and the field state.
 */
class ZMPrismInputBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ZMPrismLinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Without its own background, the edit text sits inside the box's drawn frame and does not
     * draw a second one.
     */
    val editText = ZMPrismEditText(context).apply { background = null }
    private val leadingIcon = ImageView(context)
    private val clearIcon = ImageView(context).apply {
        setImageResource(R.drawable.zm_ic_clear)
        contentDescription = context.getString(R.string.zm_btn_cancel)
    }
    private var showClearIcon = false
    private var fieldState = ZMPrismTextField.FIELD_STATE_NORMAL

    @ZMPrismTextField.BoxStyle
    var boxStyle = ZMPrismTextField.BOX_STYLE_NONE
        set(value) {
            field = value
            refresh()
        }

    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(leadingIcon)
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(clearIcon)
        // Setting the text to null fires afterTextChanged, so refresh runs and hides the clear
        // icon again.
        clearIcon.setOnClickListener { editText.text = null }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = refresh()
        })
        // The boxStyle initializer does not run its setter, so without this call the starting
        // background and icon visibility would never be applied.
        refresh()
    }

    fun setLeadingIconResource(resId: Int, description: String?) {
        // A resource id of zero means no icon, which hides the leading icon.
        setLeadingIconDrawable(if (resId == 0) null else ContextCompat.getDrawable(context, resId), description)
    }

    fun setLeadingIconDrawable(icon: Drawable?, description: String?) {
        leadingIcon.setImageDrawable(icon)
        leadingIcon.contentDescription = description
        // GONE rather than INVISIBLE, so a missing icon takes up no room in the row.
        leadingIcon.visibility = if (icon == null) View.GONE else View.VISIBLE
    }

    fun setShowClearIcon(show: Boolean) {
        showClearIcon = show
        refresh()
    }

    fun setFieldState(state: Int) {
        fieldState = state
        refresh()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The clear icon keeps its own enabled flag, but refresh hides it while the box is
        // disabled.
        editText.isEnabled = enabled
        leadingIcon.isEnabled = enabled
        refresh()
    }

    /** Applies the box style, the field state and the clear icon's visibility. */
    fun refresh() {
        // Success and error each get their own outline color; any other state value, including
        // normal, gets the plain outline color.
        val stateColor = ContextCompat.getColor(
            context, when (fieldState) {
                ZMPrismTextField.FIELD_STATE_SUCCESS -> R.color.zm_prism_success
                ZMPrismTextField.FIELD_STATE_ERROR -> R.color.zm_prism_error
                else -> R.color.zm_prism_outline
            }
        )
        // With no box style there is no background at all. Otherwise a new drawable is built: 8dp
        // corners and a 1dp stroke in the state color, and a surface-tint fill only for the filled
        // style. At density 2 that gives a 16px radius and a 2px stroke.
        background = if (boxStyle == ZMPrismTextField.BOX_STYLE_NONE) null else GradientDrawable().apply {
            cornerRadius = DisplayUtils.dpToPx(context, 8f).toFloat()
            setStroke(DisplayUtils.dpToPx(context, 1f), stateColor)
            if (boxStyle == ZMPrismTextField.BOX_STYLE_FILLED) {
                setColor(ContextCompat.getColor(context, R.color.zm_prism_surface_tint))
            }
        }
        // The clear icon shows only when it is switched on, the box is enabled and there is text.
        // For example, an enabled box with the icon switched on but no text keeps it GONE.
        clearIcon.visibility = if (showClearIcon && isEnabled && !editText.text.isNullOrEmpty()) View.VISIBLE else View.GONE
    }
}
