/*
 * Groups five single-method listener interfaces for button, checkbox, cancel, dismiss and key
 * events. Each is a fun interface, so it can be written as a Kotlin lambda.
 */
package us.zoom.prism.dialog

import android.view.KeyEvent

/**
 * The kit's dialog callbacks; each receives the PrismDialog.
 */
interface DialogCallbacks {
    fun interface OnButtonClickListener {
        /**
         * which is the DialogInterface button constant for a button click, or the row position for
         * a list click.
         */
        fun onClick(dialog: PrismDialog, which: Int)
    }

    fun interface OnCheckboxClickListener {
        fun onClick(dialog: PrismDialog, which: Int, isChecked: Boolean)
    }

    fun interface OnCancelListener {
        fun onCancel(dialog: PrismDialog)
    }

    fun interface OnDismissListener {
        fun onDismiss(dialog: PrismDialog)
    }

    fun interface OnKeyListener {
        fun onKey(dialog: PrismDialog, keyCode: Int, event: KeyEvent): Boolean
    }
}
