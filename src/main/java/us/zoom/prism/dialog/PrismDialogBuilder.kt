package us.zoom.prism.dialog

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.widget.AdapterView
import android.widget.ListAdapter
import androidx.core.view.ViewCompat
import com.google.android.material.dialog.InsetDialogOnTouchListener
import com.google.android.material.dialog.MaterialDialogs
import com.google.android.material.theme.overlay.MaterialThemeOverlay
import us.zoom.prism.R
import us.zoom.proguard.PrismShapeDrawable

class PrismDialogBuilder @JvmOverloads constructor(
    context: Context,
    themeResId: Int = 0,
) {

    companion object {
        private val defaultStyleAttr = R.attr.ZMPrismDialogStyle
        private val defaultStyleRes = R.style.ZMPrismAlertDialog
    }


    /**
     * Resolved once at construction, so a later change to the context's theme attribute does not
     * affect dialogs built here.
     */
    private var themeResId = resolveThemeResId(context, themeResId)

    private val alertParams: ZMPrismDialogController.AlertParams = ZMPrismDialogController.AlertParams(context)

    private val backgroundInsets: Rect

    /**
     * One overlay drawable is shared by every dialog this builder creates, so each create()
     * overwrites its elevation before wrapping it.
     */
    private val elevationOverlay = PrismShapeDrawable(context, null, defaultStyleAttr, defaultStyleRes).apply {
        initializeElevationOverlay(context)
    }

    init {
        // Insets are read from the default dialog style and attribute, not from themeResId, so a
        // custom theme passed in does not change them.
        backgroundInsets = PrismDialog.calculateBackgroundInsets(context, defaultStyleAttr, defaultStyleRes)
    }

    // A value without a package id in its top byte is not a theme resource, so the dialog style attribute is used.
    private fun resolveThemeResId(context: Context, themeResId: Int): Int {
        var resId = themeResId
        // A theme resource id carries a nonzero package id in its top byte, so zero there (for
        // example the default 0) means no explicit theme was given. Example: 0x7F0A0001 ushr 24 is
        // 0x7F and is kept as is, while 0 ushr 24 is 0 and triggers the lookup.
        val resIdRequiresResolution = resId ushr 24 and 0x000000ff < 0x00000001
        if (resIdRequiresResolution) {
            val outValue = TypedValue()
            // If the current theme does not define this attribute, outValue.resourceId stays 0 and
            // the dialog falls back to the context's own theme.
            context.theme.resolveAttribute(R.attr.ZMPrismDialogStyle, outValue, true)
            resId = outValue.resourceId
        }
        return resId
    }


    /**
     * Set the view to display in the content area of the dialog.
     *
     * @param view The view to use as the contents of the dialog.
     * @return This Builder object to allow for chaining of calls to set methods
     */
    fun setView(view: View?): PrismDialogBuilder {
        // A view and a layout id are mutually exclusive, so setting one clears the other; the last
        // call wins.
        alertParams.setView(view)
        alertParams.setViewLayoutResId(0)
        return this
    }

    /**
     * Set a custom view to be the contents of the Dialog, specified by the
     * layout resource id.
     *
     * @param layoutResId resource identifier of a layout file that
     * defines the contents of the Dialog
     * @return This Builder object to allow for chaining of calls to set methods
     */
    fun setLayout(layoutResId: Int): PrismDialogBuilder {
        // Clears any earlier view so the layout id is the one used.
        alertParams.setView(null)
        alertParams.setViewLayoutResId(layoutResId)
        return this
    }

    /**
     * Sets the positive button text and associated listener.
     * @param text The text for the button.
     * @param listener The [DialogCallbacks.OnButtonClickListener] callback that will be triggered.
     * @return This Builder object to allow for chaining of calls to
     * setters.
     */
    fun setPositiveButton(text: CharSequence,
                          listener: DialogCallbacks.OnButtonClickListener?): PrismDialogBuilder {
        alertParams.setPositiveButtonText(text)
        alertParams.setPositiveButtonListener(listener)
        return this
    }

    /**
     * Sets the positive button text and associated listener.
     * @param textId The resource id of the text to display in the positive button.
     * @param listener The [DialogCallbacks.OnButtonClickListener] callback that will be triggered.
     * @return This Builder object to allow for chaining of calls to
     * setters.
     */
    fun setPositiveButton(textId: Int,
                          listener: DialogCallbacks.OnButtonClickListener?): PrismDialogBuilder {
        // The text is looked up at call time from the builder's context, so an invalid id throws
        // here rather than at create().
        alertParams.setPositiveButtonText(alertParams.context.getText(textId))
        alertParams.setPositiveButtonListener(listener)
        return this
    }

    /**
     * Sets the neutral button text and associated listener.
     *
     * @param textId The resource id of the text to display in the neutral
     * button
     * @param listener The callback to use when the neutral button is
     * clicked.
     * @return This Builder object to allow for chaining of calls to set methods
     */
    fun setNeutralButton(textId: Int,
                         listener: DialogCallbacks.OnButtonClickListener?): PrismDialogBuilder {
        alertParams.setNeutralButtonText(alertParams.context.getText(textId))
        alertParams.setNeutralButtonListener(listener)
        return this
    }

    /**
     * Sets the neutral button text and associated listener.
     *
     * @param text The text to display in the neutral button
     * @param listener The callback to use when the neutral button is
     * clicked.
     * @return This Builder object to allow for chaining of calls to set
     * methods
     */
    fun setNeutralButton(text: CharSequence,
                         listener: DialogCallbacks.OnButtonClickListener?): PrismDialogBuilder {
        alertParams.setNeutralButtonText(text)
        alertParams.setNeutralButtonListener(listener)
        return this
    }

    /**
     * Sets the negative button text and associated listener.
     * @param textId The resource id of the text to display in the negative button
     * @param listener The [DialogCallbacks.OnButtonClickListener] callback that will be triggered when the
     * button is clicked.
     * @return This Builder object to allow for chaining of calls to setters.
     */
    fun setNegativeButton(
        textId: Int, listener: DialogCallbacks.OnButtonClickListener?
    ): PrismDialogBuilder {
        alertParams.setNegativeButtonText(alertParams.context.getText(textId))
        alertParams.setNegativeButtonListener(listener)
        return this
    }

    /**
     * Sets the negative button text and associated listener.
     * @param text The text to display in the negative button.
     * @param listener The [DialogCallbacks.OnButtonClickListener] callback that will be triggered.
     * @return This Builder object to allow for chaining of calls to setters.
     */
    fun setNegativeButton(
        text: CharSequence, listener: DialogCallbacks.OnButtonClickListener?
    ): PrismDialogBuilder {
        alertParams.setNegativeButtonText(text)
        alertParams.setNegativeButtonListener(listener)
        return this
    }

    /**
     * Set a custom view to be used as the title of the Dialog.
     *
     * @param customTitleView The view to use as the title.
     * @return This Builder object to allow for chaining of calls to setters.
     */
    fun setCustomTitle(customTitleView: View): PrismDialogBuilder {
        alertParams.setCustomTitleView(customTitleView)
        return this
    }

    /**
     * Sets the events to be called on dismiss of the dialog.
     *
     * @param onDismissListener The [OnDismissListener] to use.
     * @return This Builder object to allow for chaining of calls to setters.
     */
    fun setOnDismissListener(onDismissListener: DialogCallbacks.OnDismissListener): PrismDialogBuilder {
        alertParams.setOnDismissListener(onDismissListener)
        return this
    }

    /**
     * Sets the events to be called on cancellation of the dialog.
     *
     * @param onCancelListener The [OnCancelListener] to use.
     * @return This Builder object to allow for chaining of calls to setters.
     */
    fun setOnCancelListener(onCancelListener: DialogCallbacks.OnCancelListener): PrismDialogBuilder {
        alertParams.setOnCancelListener(onCancelListener)
        return this
    }

    /**
     * Sets the event to be called whenever a key is pressed on the dialog.
     *
     * @param onKeyListener The [OnKeyListener] to use.
     * @return This Builder object to allow for chaining of calls to setters.
     */
    fun setOnKeyListener(onKeyListener: DialogCallbacks.OnKeyListener): PrismDialogBuilder {
        alertParams.setOnKeyListener(onKeyListener)
        return this
    }

    /**
     * Set an event to be called after the selected index changes.
     *
     * @param listener The [android.widget.AdapterView.OnItemSelectedListener] to
     * use.
     * @return This Builder object to allow for chaining of calls to setters.
     */
    fun setOnItemSelectedListener(listener: AdapterView.OnItemSelectedListener): PrismDialogBuilder {
        alertParams.setOnItemSelectedListener(listener)
        return this
    }

    /**
     * Sets whether the dialog is cancelable or not.
     * @return This Builder object to allow for chaining of calls to setters.
     */
    fun setCancelable(cancelable: Boolean): PrismDialogBuilder {
        alertParams.setCancelable(cancelable)
        return this
    }

    /**
     * Sets the title of the Dialog.
     *
     * @param titleId The resource ID of the string to display as the title.
     * @return This Builder object to allow for chaining of calls to setters.
     */
    fun setTitle(titleId: Int): PrismDialogBuilder {
        alertParams.setTitle(alertParams.context.getText(titleId))
        return this
    }

    /**
     * Sets the title of the Dialog.
     *
     * @param title The text to be displayed as the title.
     * @return This Builder object to allow for chaining of calls to setters.
     */
    fun setTitle(title: CharSequence): PrismDialogBuilder {
        alertParams.setTitle(title)
        return this
    }

    /**
     * Sets the message to be displayed in the dialog.
     *
     * @param resId The resource id of the text to display as the message
     * @return This Builder object to allow for chaining of calls to setters.
     */
    fun setMessage(resId: Int): PrismDialogBuilder {
        alertParams.setMessage(alertParams.context.getText(resId))
        return this
    }

    /**
     * Sets the message to be displayed in the dialog.
     *
     * @param message the [CharSequence] to be displayed as the message.
     * @return This Builder object to allow for chaining of calls to setters.
     */
    fun setMessage(message: CharSequence): PrismDialogBuilder {
        alertParams.setMessage(message)
        return this
    }

    /**
     * Set the list of items to be displayed and single choice mode, with an adapter.
     * @param adapter ListAdapter of the list of items to be displayed
     * @param checkedItem The item to check when the dialog is opened
     * @param onClickListener Called on click event of items
     */
    fun setSingleChoiceAdapter(adapter: ListAdapter, checkedItem: Int, onClickListener: DialogCallbacks.OnButtonClickListener?): PrismDialogBuilder {
        // Only the click listener is set here; the items array from setItems is not cleared, so
        // what the list shows when both are given depends on the controller.
        alertParams.setAdapter(adapter)
        alertParams.setOnClickListener(onClickListener)
        // Setting single choice does not reset multi choice; mixing the two setters on one builder
        // leaves both flags set.
        alertParams.setCheckedItem(checkedItem)
        alertParams.setSingleChoice(true)
        return this
    }

    /**
     * Set the list of items to be displayed, with an adapter.
     * @param adapter ListAdapter of the list of items to be displayed
     * @param onClickListener Called on click event of items
     */
    fun setAdapter(adapter: ListAdapter, onClickListener: DialogCallbacks.OnButtonClickListener?): PrismDialogBuilder {
        alertParams.setAdapter(adapter)
        alertParams.setOnClickListener(onClickListener)
        return this
    }

    /**
     * Set the list of items to be displayed and single choice mode.
     * @param itemsId the resource id of the text of the items to be displayed in the list.
     * @param checkedItem The item to check when the dialog is opened
     * @param onClickListener Called on click event of items
     */
    fun setSingleChoiceItems(
        itemsId: Int, checkedItem: Int, onClickListener: DialogCallbacks.OnButtonClickListener?
    ): PrismDialogBuilder {
        // getTextArray throws if the id is not a string or text array resource.
        alertParams.setItems(alertParams.context.resources.getTextArray(itemsId))
        alertParams.setOnClickListener(onClickListener)
        alertParams.setCheckedItem(checkedItem)
        alertParams.setSingleChoice(true)
        return this
    }

    /**
     * Set the list of items to be displayed and single choice mode.
     * @param items the text of the items to be displayed in the list.
     * @param checkedItem The item to check when the dialog is opened
     * @param onClickListener Called on click event of items
     */
    fun setSingleChoiceItems(
        items: Array<CharSequence>, checkedItem: Int, onClickListener: DialogCallbacks.OnButtonClickListener?
    ): PrismDialogBuilder {
        alertParams.setItems(items)
        alertParams.setOnClickListener(onClickListener)
        alertParams.setCheckedItem(checkedItem)
        alertParams.setSingleChoice(true)
        return this
    }

    /**
     * Set the list of items to be displayed.
     * @param itemsId the resource id of the text of the items to be displayed in the list.
     * @param onClickListener Called on click event of items
     */
    fun setItems(itemsId: Int, onClickListener: DialogCallbacks.OnButtonClickListener?): PrismDialogBuilder {
        alertParams.setItems(alertParams.context.resources.getTextArray(itemsId))
        alertParams.setOnClickListener(onClickListener)
        return this
    }

    /**
     * Set the list of items to be displayed.
     * @param items the text of the items to be displayed in the list.
     * @param onClickListener Called on click event of items
     */
    fun setItems(items: Array<CharSequence>, onClickListener: DialogCallbacks.OnButtonClickListener?): PrismDialogBuilder {
        alertParams.setItems(items)
        alertParams.setOnClickListener(onClickListener)
        return this
    }

    /**
     * Set the list of items to be displayed and multiple choice mode.
     * @param itemsId the resource id of the text of the items to be displayed in the list.
     * @param checkedItems Assign to `true` the items that should be checked when the dialog is opened
     * @param onCheckboxClickListener Called on checkbox click event of items
     */
    fun setMultiChoiceItems(
        itemsId: Int, checkedItems: BooleanArray?, onCheckboxClickListener: DialogCallbacks.OnCheckboxClickListener?
    ): PrismDialogBuilder {
        alertParams.setItems(alertParams.context.resources.getTextArray(itemsId))
        alertParams.setOnCheckboxClickListener(onCheckboxClickListener)
        // A null array leaves every item unchecked; when given, its length is expected to match
        // the number of items.
        alertParams.setCheckedItems(checkedItems)
        alertParams.setMultiChoice(true)
        return this
    }

    /**
     * Set the list of items to be displayed and multiple choice mode.
     * @param items the text of the items to be displayed in the list.
     * @param checkedItems Assign to `true` the items that should be checked when the dialog is opened
     * @param onCheckboxClickListener Called on checkbox click event of items
     */
    fun setMultiChoiceItems(
        items: Array<CharSequence>, checkedItems: BooleanArray?, onCheckboxClickListener: DialogCallbacks.OnCheckboxClickListener?
    ): PrismDialogBuilder {
        alertParams.setItems(items)
        alertParams.setOnCheckboxClickListener(onCheckboxClickListener)
        alertParams.setCheckedItems(checkedItems)
        alertParams.setMultiChoice(true)
        return this
    }

    /**
     * Creates a [PrismDialog] with the arguments supplied to this builder. It does not
     * show the dialog. Use [show] to create and display it.
     *
     * @return A [PrismDialog] with the given properties.
     */
    fun create(): PrismDialog {
        // The dialog is built on a context wrapped with the resolved theme, so its views inflate
        // with that theme rather than the caller's.
        val dialog = PrismDialog(
            MaterialThemeOverlay.wrap(alertParams.context, null, 0, themeResId),
            themeResId
        )
        // The parameters are copied into the controller before the dialog is created, so
        // installContent in onCreate sees them on show().
        alertParams.applyTo(dialog.controller)
        dialog.setCancelable(alertParams.isCancelable)
        // Outside touches cancel the dialog only when it is cancelable; a non-cancelable dialog
        // keeps the default.
        if (alertParams.isCancelable) {
            dialog.setCanceledOnTouchOutside(true)
        }
        // Passing null clears any listener, so a builder with no cancel or dismiss listener still
        // calls these safely.
        dialog.setOnCancelListener(alertParams.onCancelListener)
        dialog.setOnDismissListener(alertParams.onDismissListener)
        // The key listener is only set when present, so the dialog's default key handling remains
        // otherwise.
        if (alertParams.onKeyListener != null) {
            dialog.setOnKeyListener(alertParams.onKeyListener)
        }

        dialog.window?.run {
            val decorView = decorView
            // The overlay tint depends on elevation, so it is matched to the window's decor view
            // before the drawable is installed.
            elevationOverlay.elevation = ViewCompat.getElevation(decorView)
            // The background is inset so the visible card sits inside the window with margins on
            // each side.
            setBackgroundDrawable(
                MaterialDialogs.insetDrawable(elevationOverlay, backgroundInsets)
            )
            // Touches in the inset margins fall outside the visible card; this listener uses the
            // same insets to treat them as outside touches.
            decorView.setOnTouchListener(
                InsetDialogOnTouchListener(dialog, backgroundInsets)
            )
        }
        return dialog
    }

    /**
     * Creates a [PrismDialog] with the arguments supplied to this builder and
     * shows the dialog.
     *
     * @return A [PrismDialog] with the given display properties.
     */
    fun show(): PrismDialog {
        // create() runs fully before show(), so all builder settings are applied before the dialog
        // appears.
        val dialog = create()
        dialog.show()
        return dialog
    }
}
