/*
 * Inflates its layout into itself and centres its children vertically. It then looks up the close
 * and confirm buttons, which callers reach through the two properties to attach handlers.
 */
package us.zoom.prism.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import us.zoom.prism.R

/**
 * The toolbar of a full-screen sheet or dialog: a close and a confirm button.
 */
class ZMPrismFullScreenDialogToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    val btnClose: Button
    val btnConfirm: Button

    init {
        gravity = Gravity.CENTER_VERTICAL
        View.inflate(context, R.layout.zm_prism_full_screen_dialog_toolbar, this)
        // requireViewById throws if the layout lacks the id, so a missing button fails during
        // construction.
        btnClose = requireViewById<Button>(R.id.btnClose)
        btnConfirm = requireViewById<Button>(R.id.btnConfirm)
    }
}
