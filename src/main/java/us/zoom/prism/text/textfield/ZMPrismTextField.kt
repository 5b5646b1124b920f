/*
 * A vertical form field that stacks a label, an input box and a supporting-text line, and forwards
 * text, hint, icon, enablement and style calls to the input box's edit text. The init block reads
 * styled attributes, pushes each one through the same public setters callers use, and only then
 * adds the three children. The field state is kept here and also sent to the input box. It is
 * turned into custom drawable states that the label and supporting text inherit through
 * duplicateParentState. SavedState carries the texts, field state and box style across
 * instance-state saves.
 */
package us.zoom.prism.text.textfield

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.Dimension
import androidx.annotation.DrawableRes
import androidx.annotation.IntDef
import androidx.annotation.NonNull
import androidx.annotation.Px
import androidx.customview.view.AbsSavedState
import us.zoom.prism.R
import us.zoom.prism.layout.ZMPrismLinearLayout
import us.zoom.prism.text.ZMPrismEditText
import us.zoom.prism.text.ZMPrismTextView
import us.zoom.proguard.TextSizeUtils
import us.zoom.proguard.TintColorProvider

/**
 * Defaults to the ZMPrismTextFieldStyle theme attribute, so a theme can restyle every instance
 * without passing a style in each layout.
 */
public class ZMPrismTextField @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = R.attr.ZMPrismTextFieldStyle,
  defStyleRes: Int = 0
) : ZMPrismLinearLayout(context, attrs, defStyleAttr, defStyleRes) {

  /**
   * Source retention only: the annotation drives lint checks on int arguments and is gone at
   * runtime.
   */
  @Retention(AnnotationRetention.SOURCE)
  @IntDef(FIELD_STATE_NORMAL, FIELD_STATE_SUCCESS, FIELD_STATE_ERROR)
  public annotation class FieldState

  public companion object {
    public const val BOX_STYLE_NONE: Int = 0

    public const val BOX_STYLE_FILLED: Int = 1

    public const val BOX_STYLE_OUTLINED: Int = 2

    public const val FIELD_STATE_NORMAL: Int = 0

    public const val FIELD_STATE_SUCCESS: Int = 1

    public const val FIELD_STATE_ERROR: Int = 2

    /**
     * Merged into the drawable state by onCreateDrawableState. Each set has at most two entries,
     * which is why that method asks for two extra slots.
     */
    private val NORMAL_STATE_SET = intArrayOf(R.attr.prism_state_normal)

    private val SUCCESS_STATE_SET = intArrayOf(R.attr.prism_state_success, -R.attr.prism_state_normal)

    /**
     * The error set holds both attributes only as negated ids. Selector items that require
     * prism_state_normal or prism_state_success as positive states therefore do not match the
     * error state.
     */
    private val ERROR_STATE_SET = intArrayOf(-R.attr.prism_state_success, -R.attr.prism_state_normal)
  }

  @IntDef(BOX_STYLE_NONE, BOX_STYLE_FILLED, BOX_STYLE_OUTLINED)
  @Retention(AnnotationRetention.SOURCE)
  public annotation class BoxStyle

  /**
   * Starts as NORMAL. setFieldState returns early on an equal value, so a NORMAL value from XML is
   * never forwarded to the input box.
   */
  @FieldState
  private var fieldState = FIELD_STATE_NORMAL

  /**
   * Created in the init block with the style resource named by prismInputBoxStyle. It owns the
   * edit text, icons and box background.
   */
  private val inputBox: ZMPrismInputBox

  private var labelView: ZMPrismTextView

  private var supportingTextView: ZMPrismTextView

  init {
    val ta = context.obtainStyledAttributes(
      attrs, R.styleable.ZMPrismTextField, defStyleAttr, defStyleRes
    )
    val layoutBoxId = ta.getResourceId(R.styleable.ZMPrismTextField_prismInputBoxStyle, 0)
    // Must be built before any setter below runs, because editText, setText and setHint all read
    // through inputBox.
    inputBox = ZMPrismInputBox(context, defStyleRes = layoutBoxId)
    labelView = createLabelView()
    supportingTextView = createSupportingTextView()

    setText(ta.getString(R.styleable.ZMPrismTextField_android_text))

    setHint(ta.getString(R.styleable.ZMPrismTextField_android_hint))

    val textAppearanceId = ta.getResourceId(R.styleable.ZMPrismTextField_android_textAppearance, 0)
    if (textAppearanceId != 0) {
      editText.setTextAppearance(textAppearanceId)
    }
    // hasValue guards leave the edit text's own defaults untouched when the attribute is absent,
    // instead of forcing the fallback value.
    if (ta.hasValue(R.styleable.ZMPrismTextField_android_singleLine)) {
      editText.isSingleLine = ta.getBoolean(R.styleable.ZMPrismTextField_android_singleLine, false)
    }
    if (ta.hasValue(R.styleable.ZMPrismTextField_android_inputType)) {
      editText.inputType = ta.getInteger(
        R.styleable.ZMPrismTextField_android_inputType, InputType.TYPE_CLASS_TEXT
      )
    }
    if (ta.hasValue(R.styleable.ZMPrismTextField_android_maxLines)) {
      editText.maxLines = ta.getInteger(
        R.styleable.ZMPrismTextField_android_maxLines, Int.MAX_VALUE
      )
    }
    // Goes through the overridden setEnabled, so the input box is enabled or disabled along with
    // the field.
    isEnabled = ta.getBoolean(R.styleable.ZMPrismTextField_android_enabled, true)

    if (ta.hasValue(R.styleable.ZMPrismTextField_prismMaxTextHeight)) {
      editText.maxHeight = ta.getDimensionPixelSize(
        R.styleable.ZMPrismTextField_prismMaxTextHeight, Int.MAX_VALUE
      )
    }

    val labelMargin = ta.getDimensionPixelSize(R.styleable.ZMPrismTextField_prismLabelMargin, 0)
    // Fallback size used for both the label and the supporting text when their size attributes are
    // missing.
    val defaultTextSize = ta.resources.getDimension(R.dimen.mobile_fontSize_xs)

    setLabelText(ta.getString(R.styleable.ZMPrismTextField_prismLabelText))
    val labelTextSize = ta.getDimension(R.styleable.ZMPrismTextField_prismLabelTextSize, defaultTextSize)
    setLabelTextSize(labelTextSize)
    // A color is applied only when the provider returns a list. Otherwise the label keeps the
    // color it was created with.
    TintColorProvider.from(this).getColorStateList(
      ta, R.styleable.ZMPrismTextField_prismLabelTextColor
    )?.let {
      setLabelTextColor(it)
    }

    val supportingTextSize = ta.getDimension(R.styleable.ZMPrismTextField_prismSupportingTextSize, defaultTextSize)
    setSupportingText(ta.getString(R.styleable.ZMPrismTextField_prismSupportingText))
    setSupportingTextSize(supportingTextSize)
    TintColorProvider.from(this).getColorStateList(
      ta, R.styleable.ZMPrismTextField_prismSupportingTextColor
    )?.let {
      setSupportingTextColor(it)
    }

    inputBox.boxStyle =
      ta.getInteger(R.styleable.ZMPrismTextField_prismBoxBackgroundStyle, BOX_STYLE_NONE)

    val icon = ta.getResourceId(R.styleable.ZMPrismTextField_prismLeadingIcon, 0)
    val leadingDescription =
      ta.getString(R.styleable.ZMPrismTextField_prismLeadingIconDescription)
    setLeadingIconResource(icon, leadingDescription)

    setShowClearIcon(ta.getBoolean(R.styleable.ZMPrismTextField_prismShowClearIcon, false))

    // Runs before the children are added. The drawable state it refreshes is later picked up by
    // the label and supporting text through duplicateParentState.
    setFieldState(
      ta.getInteger(R.styleable.ZMPrismTextField_prismFieldState, FIELD_STATE_NORMAL)
    )
    // Children are added after all attributes are applied, in the order label, input box,
    // supporting text, which is their top-to-bottom order.
    addChildViews(labelMargin)

    // Recycled only after the last attribute read. Any ta access after this line would be invalid.
    ta.recycle()
    orientation = VERTICAL
    // Called last, once box style, icons, clear icon and field state have all been set on the box.
    inputBox.refresh()
  }

  private fun createLabelView(): ZMPrismTextView {
    return ZMPrismTextView(context).apply {
      // Lets the label take this layout's drawable state, including the custom field states, so a
      // color state list on it can change color per state.
      isDuplicateParentStateEnabled = true
    }
  }

  /**
   * Label and supporting text get the same start margin, so both line up. The input box spans the
   * full width with no margin.
   */
  private fun addChildViews(labelMargin: Int) {
    addView(labelView, LayoutParams(
      LayoutParams.MATCH_PARENT,
      LayoutParams.WRAP_CONTENT
    ).apply {
      marginStart = labelMargin
    })
    addView(
      inputBox,
      LayoutParams.MATCH_PARENT,
      LayoutParams.WRAP_CONTENT
    )
    addView(
      supportingTextView,
      LayoutParams(
        LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT
      ).apply {
        marginStart = labelMargin
      }
    )
  }

  private fun createSupportingTextView(): ZMPrismTextView {
    return ZMPrismTextView(context).apply {
      isDuplicateParentStateEnabled = true
    }
  }

  /**
   * Convenience overload with no content description; the description defaults to null.
   */
  public fun setLeadingIcon(@DrawableRes resId: Int) {
    setLeadingIconResource(
      resId = resId
    )
  }

  public fun setLeadingIcon(drawable: Drawable?) {
    setLeadingIconDrawable(
      icon = drawable
    )
  }

  /**
   * Set Leading Icon.
   * @param resId The icon resource id.
   * @param leadingDescription the description of the icon.
   */
  public fun setLeadingIconResource(@DrawableRes resId: Int, leadingDescription: String? = null) {
    inputBox.setLeadingIconResource(resId, leadingDescription)
  }

  /**
   * Set Leading Icon.
   * @param icon The icon drawable.
   * @param leadingDescription the description of the icon.
   */
  public fun setLeadingIconDrawable(icon: Drawable?, leadingDescription: String? = null) {
    inputBox.setLeadingIconDrawable(icon, leadingDescription)
  }

  /**
   * Set clear icon show status.
   */
  public fun setShowClearIcon(isShow: Boolean) {
    inputBox.setShowClearIcon(isShow)
  }

  /**
   * Get the current style setting.
   * @return The current style setting.
   */
  @BoxStyle
  public fun getBoxStyle(): Int {
    return inputBox.boxStyle
  }

  /**
   * Get the input text view.
   */
  public val editText: ZMPrismEditText
    get() = inputBox.editText

  /**
   * Get the current field state.
   */
  @FieldState
  public fun getFieldState(): Int {
    return fieldState
  }

  /**
   * Get the hint text.
   */
  public fun getHint(): CharSequence? {
    return editText.hint
  }

  /**
   * Get the label text.
   */
  public fun getLabelText(): CharSequence? {
    return labelView.text
  }

  /**
   * Get the supporting text.
   */
  public fun getSupportingText(): CharSequence? {
    return supportingTextView.text
  }

  /**
   * Get the text.
   */
  public fun getText(): CharSequence? {
    return editText.text
  }

  /**
   * Two extra slots are reserved for the largest merged set. For example, SUCCESS adds
   * prism_state_success and the negated prism_state_normal. A fieldState outside the three
   * constants merges nothing.
   */
  public override fun onCreateDrawableState(extraSpace: Int): IntArray {
    val drawableState = super.onCreateDrawableState(extraSpace + 2)
    when (fieldState) {
      FIELD_STATE_NORMAL -> mergeDrawableStates(drawableState, NORMAL_STATE_SET)
      FIELD_STATE_SUCCESS -> mergeDrawableStates(drawableState, SUCCESS_STATE_SET)
      FIELD_STATE_ERROR -> mergeDrawableStates(drawableState, ERROR_STATE_SET)
    }
    return drawableState
  }

  public override fun onRestoreInstanceState(state: Parcelable?) {
    // A state not produced by this class is handed straight to the superclass, and nothing of this
    // field is restored.
    val ss = state as? SavedState ?: run {
      super.onRestoreInstanceState(state)
      return
    }
    super.onRestoreInstanceState(ss.superState)

    setText(ss.text)
    setLabelText(ss.labelText)
    setSupportingText(ss.supportingText)
    // setFieldState does nothing when the restored value equals the current one, so the input box
    // and drawable state are refreshed only on a change.
    setFieldState(ss.fieldState)
    setBoxStyle(ss.boxStyle)
  }

  public override fun onSaveInstanceState(): Parcelable? {
    // When the superclass has no state, this returns null and none of the field's values are
    // saved.
    val superState = super.onSaveInstanceState() ?: return null
    return SavedState(superState).apply {
      // toString keeps only the characters, so spans in the text are not carried across the save.
      text = this@ZMPrismTextField.getText()?.toString()
      labelText = this@ZMPrismTextField.getLabelText()?.toString()
      supportingText = this@ZMPrismTextField.getSupportingText()?.toString()
      fieldState = this@ZMPrismTextField.fieldState
      boxStyle = this@ZMPrismTextField.getBoxStyle()
    }
  }

  public fun setBoxStyle(@BoxStyle style: Int) {
    inputBox.boxStyle = style
  }

  /**
   * Both this layout and the input box change, so the edit text stops taking input and duplicated
   * children see the disabled state.
   */
  public override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    inputBox.isEnabled = enabled
  }

  /**
   * Set the current field state.
   */
  public fun setFieldState(@FieldState state: Int) {
    if (fieldState == state) {
      return
    }
    fieldState = state
    inputBox.setFieldState(state)
    // Rebuilds the drawable state through onCreateDrawableState, which also updates the label and
    // supporting text.
    refreshDrawableState()
  }

  /**
   * Set the hint text.
   */
  public fun setHint(hint: CharSequence?) {
    editText.hint = hint
  }

  public fun setHintColor(@ColorInt color: Int) {
    inputBox.editText.setHintTextColor(color)
  }

  public fun setHintColor(@NonNull colorStateList: ColorStateList) {
    inputBox.editText.setHintTextColor(colorStateList)
  }

  /**
   * Set the label text.
   */
  public fun setLabelText(label: CharSequence?) {
    // GONE for null or empty text, so an empty label takes no vertical space. For example,
    // setLabelText("") hides the view.
    labelView.visibility = if (label.isNullOrEmpty()) View.GONE else View.VISIBLE
    labelView.text = label
  }

  public fun setLabelTextColor(@ColorInt color: Int) {
    labelView.setTextColor(color)
  }

  public fun setLabelTextColor(@NonNull colorStateList: ColorStateList) {
    labelView.setTextColor(colorStateList)
  }

  /**
   * Updates both the label and the supporting text. Reassigning layoutParams makes the new margin
   * take effect. Params that are not MarginLayoutParams are passed back unchanged.
   */
  public fun setLabelTextMargin(@Px margin: Int) {
    labelView.run {
      val params = layoutParams
      if (params is MarginLayoutParams) {
        params.marginStart = margin
      }
      layoutParams = params
    }
    supportingTextView.run {
      val params = layoutParams
      if (params is MarginLayoutParams) {
        params.marginStart = margin
      }
      layoutParams = params
    }
  }

  /**
   * Set the label text size.
   */
  public fun setLabelTextSize(@Dimension(unit = Dimension.SP) size: Float) {
    TextSizeUtils.setTextSize(labelView, size)
  }

  /**
   * Set the supporting text.
   */
  public fun setSupportingText(text: CharSequence?) {
    // Hidden for null or empty text, in the same way as the label.
    supportingTextView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    supportingTextView.text = text
  }

  public fun setSupportingTextColor(@ColorInt color: Int) {
    supportingTextView.setTextColor(color)
  }

  public fun setSupportingTextColor(@NonNull colorStateList: ColorStateList) {
    supportingTextView.setTextColor(colorStateList)
  }

  /**
   * Set the supporting text size.
   */
  public fun setSupportingTextSize(@Dimension(unit = Dimension.SP) size: Float) {
    TextSizeUtils.setTextSize(supportingTextView, size)
  }

  /**
   * Set the text.
   */
  public fun setText(text: CharSequence?) {
    editText.setText(text)
  }

  public fun setTextColor(@ColorInt color: Int) {
    inputBox.editText.setTextColor(color)
  }

  public fun setTextColor(@NonNull colorStateList: ColorStateList) {
    inputBox.editText.setTextColor(colorStateList)
  }

  /**
   * Holds the field's values next to the superclass state. The fields are read and written in a
   * fixed order.
   */
  public class SavedState : AbsSavedState {
    @BoxStyle
    public var boxStyle: Int = 0

    @FieldState
    public var fieldState: Int = 0

    public var labelText: String? = null

    public var supportingText: String? = null

    public var text: String? = null

    public constructor(superState: Parcelable) : super(superState)

    public constructor(parcel: Parcel) : this(parcel, null)

    /**
     * The read order must match writeToParcel exactly: text, labelText, supportingText,
     * fieldState, boxStyle. Any reorder shifts every later value.
     */
    public constructor(parcel: Parcel, classLoader: ClassLoader?) : super(parcel, classLoader) {
      text = parcel.readString()
      labelText = parcel.readString()
      supportingText = parcel.readString()
      fieldState = parcel.readInt()
      boxStyle = parcel.readInt()
    }

    /**
     * The superclass state is written first, matching the super(parcel, classLoader) read in the
     * constructor.
     */
    public override fun writeToParcel(dest: Parcel, flags: Int) {
      super.writeToParcel(dest, flags)

      dest.writeString(text)
      dest.writeString(labelText)
      dest.writeString(supportingText)
      dest.writeInt(fieldState)
      dest.writeInt(boxStyle)
    }

    public companion object {
      @JvmField
      public val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.ClassLoaderCreator<SavedState> {
        public override fun createFromParcel(source: Parcel, classLoader: ClassLoader?): SavedState {
          return SavedState(source, classLoader)
        }

        public override fun createFromParcel(source: Parcel): SavedState {
          return SavedState(source)
        }

        public override fun newArray(size: Int): Array<SavedState?> {
          return arrayOfNulls(size)
        }
      }
    }
  }

}
