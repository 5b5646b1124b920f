package us.zoom.prism.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ListView
import androidx.appcompat.app.AppCompatDialog
import us.zoom.prism.R
import us.zoom.proguard.DisplayUtils

class PrismDialog(context: Context, themeResId: Int = 0) :
    AppCompatDialog(context, themeResId) {

    companion object {

        /**
         * Returns the margins around the dialog background, with start and end already converted
         * to left and right for the current layout direction.
         */
        fun calculateBackgroundInsets(context: Context, defStyleAttr: Int, defStyleRes: Int): Rect {
            var ta = context.obtainStyledAttributes(
                null,
                R.styleable.ZMPrismDialog,
                defStyleAttr,
                defStyleRes
            )
            // Defaults of 24dp on the sides and 80dp on top and bottom apply when the style sets
            // no value. Example: at density 2.0, 24dp is 48px and 80dp is 160px.
            var backgroundInsetStart = ta.getDimensionPixelSize(
                R.styleable.ZMPrismDialog_prismBackgroundInsetStart,
                DisplayUtils.dpToPx(context, 24F)
            )
            val backgroundInsetTop = ta.getDimensionPixelSize(
                R.styleable.ZMPrismDialog_prismBackgroundInsetTop,
                DisplayUtils.dpToPx(context, 80F)
            )
            var backgroundInsetEnd = ta.getDimensionPixelSize(
                R.styleable.ZMPrismDialog_prismBackgroundInsetEnd,
                DisplayUtils.dpToPx(context, 24F)
            )
            val backgroundInsetBottom = ta.getDimensionPixelSize(
                R.styleable.ZMPrismDialog_prismBackgroundInsetBottom,
                DisplayUtils.dpToPx(context, 80F)
            )
            // The typed array must be recycled once all values are read; nothing reads from it
            // after this.
            ta.recycle()

            val layoutDirection: Int = context.resources.configuration.layoutDirection
            // Rect has left and right rather than start and end, so in right-to-left layouts the
            // start inset becomes the right edge and the values are swapped.
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                val paddingStart = backgroundInsetStart
                backgroundInsetStart = backgroundInsetEnd
                backgroundInsetEnd = paddingStart
            }
            return Rect(
                backgroundInsetStart, backgroundInsetTop,
                backgroundInsetEnd, backgroundInsetBottom
            )
        }
    }
    /**
     * The window is expected to exist for a dialog right after construction; the controller is
     * built at that point and holds it.
     */
    val controller = ZMPrismDialogController(getContext(), this, window!!)

    private fun dispatchCancel(onCancelListener: DialogCallbacks.OnCancelListener, dialog: PrismDialog, di : DialogInterface) {
        onCancelListener.onCancel(dialog)
    }

    private fun dispatchDismiss(onDismissListener: DialogCallbacks.OnDismissListener, dialog: PrismDialog, di : DialogInterface) {
        onDismissListener.onDismiss(dialog)
    }

    private fun dispatchKey(onKeyListener: DialogCallbacks.OnKeyListener, dialog: PrismDialog, di : DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        return onKeyListener.onKey(dialog, keyCode, event)
    }

    /**
     * Gets one of the buttons used in the dialog.
     * @param whichButton The identifier of the button that should be returned.
     * @return The button from the dialog.
     */
    fun findButton(whichButton: Int): Button? {
        return controller.getButton(whichButton)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Content is installed after super.onCreate so the window is set up before the controller
        // adds views to it.
        controller.installContent()
    }


    /**
     * Set a message to be sent when a button is pressed.
     *
     * @param whichButton Which button to set the message for
     * @param text The text to display in the button.
     * @param msg The [Message] to be sent when clicked.
     */
    fun setButton(whichButton: Int, text: CharSequence?, msg: Message?) {
        controller.setButton(whichButton, text, null, msg)
    }

    /**
     * Set a listener to be invoked when a button of the dialog is pressed.
     *
     * @param whichButton Which button to set the listener on
     * @param text The text to display in the button.
     * @param listener The [DialogCallbacks.OnButtonClickListener] to use.
     */
    fun setButton(
        whichButton: Int, text: CharSequence?, listener: DialogCallbacks.OnButtonClickListener?
    ) {
        controller.setButton(whichButton, text, listener, null)
    }

    /**
     * Get the list view used in this dialog.
     *
     * @return The [ListView] from the dialog.
     */
    fun getListView(): ListView? {
        return controller.listView
    }

    /**
     * Sets the title of the dialog and passes it on to the controller.
     * @param title the CharSequence to set as the title
     */
    override fun setTitle(title: CharSequence?) {
        // The base call updates the window title and the controller updates the shown title view,
        // so both stay in step.
        super.setTitle(title)
        controller.setTitle(title)
    }

    /**
     * Set a custom view in the title area for the dialog.
     *
     * @param view The view to put in the title area.
     */
    fun setCustomTitle(view: View?) {
        controller.setCustomTitle(view)
    }

    /**
     * Set a message to the dialog.
     * @param message the CharSequence to use as the message
     */
    fun setMessageText(message: CharSequence?) {
        controller.setMessage(message)
    }

    /**
     * Set a custom view in the content area for the dialog.
     *
     * @param view The view to put in the content area.
     */
    fun setCustomView(view: View) {
        controller.setView(view)
    }

    /**
     * Set a [DialogCallbacks.OnCancelListener] callback to be invoked when dialog is cancelled.
     * @param onCancelListener The callback that will run
     */
    fun setOnCancelListener(onCancelListener: DialogCallbacks.OnCancelListener?) {
        // A null listener removes any earlier one instead of wrapping null.
        onCancelListener ?: let {
            super.setOnCancelListener(null)
            return
        }
        // The wrapper passes this PrismDialog to the callback rather than the DialogInterface the
        // base class supplies.
        super.setOnCancelListener { dialog ->
            dispatchCancel(onCancelListener, this, dialog)

        }
    }

    /**
     * Set a [DialogCallbacks.OnDismissListener] callback to be invoked when dialog is dismissed.
     * @param onDismissListener The callback that will run
     */
    fun setOnDismissListener(onDismissListener: DialogCallbacks.OnDismissListener?) {
        onDismissListener ?: let {
            super.setOnDismissListener(null)
            return
        }
        super.setOnDismissListener { dialog ->
            dispatchDismiss(onDismissListener,this, dialog)
        }
    }

    /**
     * Sets a listener to be invoked when the user presses a key button while the dialog is focused.
     * @param onKeyListener The callback that will run
     */
    fun setOnKeyListener(onKeyListener: DialogCallbacks.OnKeyListener?) {
        onKeyListener ?: let {
            super.setOnKeyListener(null)
            return
        }
        // The callback's return value is passed back, so returning true consumes the key event.
        super.setOnKeyListener { dialog, keyCode, event -> dispatchKey(onKeyListener, this, dialog, keyCode, event) }
    }
}
