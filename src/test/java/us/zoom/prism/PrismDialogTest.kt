/*
 * Robolectric tests that build dialogs with PrismDialogBuilder on a real WelcomeActivity and check
 * the resulting PrismDialog through its view ids, buttons, list view and window background.
 * Button, item and listener calls append strings to the shared events list, and each test asserts
 * on that list's contents and order. record also keeps the dialog handed to a button listener in
 * lastDialog, so a test can check the listener got the right instance. Many steps idle the main
 * looper first, because dismissals, posted messages and layout only take effect once queued
 * main-thread work has run.
 */
package us.zoom.prism

import android.content.DialogInterface
import android.graphics.Rect
import android.graphics.drawable.InsetDrawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.belrozo.videobox.WelcomeActivity
import com.google.android.material.color.MaterialColors
import com.google.android.material.shape.MaterialShapeDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import us.zoom.prism.dialog.DialogCallbacks
import us.zoom.prism.dialog.PrismDialog
import us.zoom.prism.dialog.PrismDialogBuilder

@RunWith(RobolectricTestRunner::class)
class PrismDialogTest {
    /**
     * setup() drives the activity through create, start and resume, so dialogs shown on it have a
     * live window to attach to.
     */
    private val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
    private val events = mutableListOf<String>()
    private var lastDialog: PrismDialog? = null
    private val items = arrayOf<CharSequence>("Red", "Green", "Blue")

    /**
     * Each call tags the event with the given name and the button code, e.g. record("button") on
     * the negative button adds "button -2", since BUTTON_NEGATIVE is -2.
     */
    private fun record(name: String) = DialogCallbacks.OnButtonClickListener { dialog, which ->
        lastDialog = dialog
        events.add("$name $which")
    }

    private fun builder() = PrismDialogBuilder(activity)

    /**
     * Returns null for a hidden view instead of its leftover text, so a test can assert that a
     * title is hidden; the !! fails the test if the id is not in the layout.
     */
    private fun PrismDialog.text(id: Int) = findViewById<TextView>(id)!!.let { if (it.visibility == View.VISIBLE) it.text.toString() else null }

    /**
     * performItemClick needs a row view, so one is built from the adapter with no recycled view,
     * and the position doubles as the row id; idling lets any work the click posts to the main
     * looper run.
     */
    private fun ListView.click(position: Int) {
        performItemClick(adapter.getView(position, null, this), position, position.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun titleMessageAndButtonsReportTheirClickAndClose() {
        // The message is passed as a string resource id and must resolve to the text "Continue"
        // checked below.
        val dialog = builder().setTitle("Title").setMessage(R.string.zm_btn_continue)
            .setPositiveButton("Yes", record("button")).setNegativeButton(R.string.zm_btn_cancel, record("button"))
            .setNeutralButton("Later", record("button")).show()
        assertEquals("Title", dialog.text(R.id.prismTitle))
        assertEquals("Continue", dialog.text(R.id.prismMessage))
        assertEquals(listOf("Yes", "Cancel", "Later"), listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
            DialogInterface.BUTTON_NEUTRAL).map { dialog.findButton(it)!!.text.toString() })
        // The decor view's background must be an InsetDrawable wrapping a MaterialShapeDrawable;
        // the casts fail the test otherwise, and the fill color is read from its default state.
        val card = ((dialog.window!!.decorView.background as InsetDrawable).drawable as MaterialShapeDrawable).fillColor!!.defaultColor
        assertEquals(MaterialColors.getColor(activity, com.google.android.material.R.attr.colorSurface, "card"), card)
        // 4.5 is the usual minimum contrast ratio for body text against its background.
        assertTrue(ColorUtils.calculateContrast(dialog.findViewById<TextView>(R.id.prismMessage)!!.currentTextColor, card) > 4.5)
        dialog.findButton(DialogInterface.BUTTON_NEGATIVE)!!.performClick()
        // Exactly one entry shows the click reached only the negative button's listener, and
        // reached it once.
        assertEquals(listOf("button ${DialogInterface.BUTTON_NEGATIVE}"), events)
        // Eighty lines of message cannot fit, so after layout the positive button must still have
        // a height while the message is taller than its parent, i.e. the long text is cut to its
        // container instead of pushing the button out.
        val long = builder().setMessage((1..80).joinToString("\n")).setPositiveButton("Yes", null).show()
        shadowOf(Looper.getMainLooper()).idle()
        val message = long.findViewById<TextView>(R.id.prismMessage)!!
        assertTrue(long.findButton(DialogInterface.BUTTON_POSITIVE)!!.height > 0 && (message.parent as View).height < message.height)
        // Checked after the second dialog: the negative click handed the first dialog to the
        // listener and also closed it.
        assertSame(dialog, lastDialog)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun customTitleAndTheLastContentSetWin() {
        val title = TextView(activity)
        val content = View(activity)
        // The custom title replaces the text title, and setView after setLayout means the content
        // view, not the layout, ends up inside prismCustom.
        val dialog = builder().setTitle("hidden").setCustomTitle(title).setLayout(R.layout.zm_email_dialog).setView(content).show()
        assertEquals(null, dialog.text(R.id.prismTitle))
        assertSame(dialog.findViewById(R.id.prismCustomTitle), title.parent)
        assertSame(dialog.findViewById(R.id.prismCustom), content.parent)
        // With the order reversed, setLayout comes last and wins, so the layout's txtEmail view is
        // present.
        val layoutDialog = builder().setView(content).setLayout(R.layout.zm_email_dialog).show()
        assertTrue(layoutDialog.findViewById<View>(R.id.txtEmail) != null)
    }

    @Test
    fun listModesReportTheirClicks() {
        builder().setItems(android.R.array.phoneTypes, record("item")).show().getListView()!!.click(1)
        assertEquals("item 1", events.last())
        // The initially checked index 2 must already be reflected by the list before any click.
        val single = builder().setSingleChoiceItems(items, 2, record("single")).show()
        assertEquals(2, single.getListView()!!.checkedItemPosition)
        single.getListView()!!.click(0)
        assertEquals("single 0", events.last())
        // Unlike a plain item click, picking a single-choice item leaves the dialog open.
        assertTrue(single.isShowing)
        val checked = booleanArrayOf(true, false, false)
        // Item 0 starts checked from the array; clicking the unchecked item 1 reports it as now
        // checked.
        val multi = builder().setMultiChoiceItems(items, checked) { _, which, isChecked -> events.add("multi $which $isChecked") }.show()
        assertTrue(multi.getListView()!!.isItemChecked(0))
        multi.getListView()!!.click(1)
        assertEquals("multi 1 true", events.last())
        val adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, items)
        val selected = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, v: View?, position: Int, id: Long) {}
            override fun onNothingSelected(p: AdapterView<*>?) {}
        }
        // The adapter and item-selected listener must reach the list view as the very same
        // objects.
        val adapterDialog = builder().setAdapter(adapter, record("adapter")).setOnItemSelectedListener(selected).show()
        assertSame(adapter, adapterDialog.getListView()!!.adapter)
        assertSame(selected, adapterDialog.getListView()!!.onItemSelectedListener)
        adapterDialog.getListView()!!.click(2)
        assertEquals("adapter 2", events.last())
        builder().setSingleChoiceAdapter(adapter, 1, record("single adapter")).show().getListView()!!.let {
            assertEquals(1, it.checkedItemPosition)
            it.click(2)
        }
        assertEquals("single adapter 2", events.last())
    }

    @Test
    fun cancelableDialogsCancelOnBackAndOutsideTouchesListenersGetTheDialog() {
        // A lambda, so each case gets a fresh builder with the same listeners; the key listener
        // returns false so the key stays unhandled, and it checks it receives the cancelled dialog
        // once one is known.
        val build = {
            builder().setMessage("m").setOnCancelListener { events.add("cancel"); lastDialog = it }
                .setOnDismissListener { events.add("dismiss") }
                .setOnKeyListener { dialog, keyCode, _ -> events.add("key $keyCode"); assertSame(lastDialog ?: dialog, dialog); false }
        }
        val dialog = build().show()
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A))
        dialog.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // The unhandled key comes first, and cancel is reported before dismiss.
        assertEquals(listOf("key ${KeyEvent.KEYCODE_A}", "cancel", "dismiss"), events)
        assertSame(dialog, lastDialog)
        val touched = build().show()
        val now = SystemClock.uptimeMillis()
        // The point (2, 2) lies inside the inset margin around the card (at least 16 px on each
        // side), so a down and up there counts as a touch outside and closes a cancelable dialog.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            touched.window!!.decorView.dispatchTouchEvent(MotionEvent.obtain(now, now, it, 2f, 2f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(touched.isShowing)
        // setCancelable(false) makes the back press a no-op.
        val kept = build().setCancelable(false).show()
        kept.onBackPressed()
        assertTrue(kept.isShowing)
    }

    /**
     * Shows a default dialog and reads the InsetDrawable's padding as left, top, right, bottom.
     */
    private fun insets(): Rect = Rect().also {
        (builder().show().window!!.decorView.background as InsetDrawable).getPadding(it)
    }

    @Test
    fun backgroundIsInsetAndSwappedRightToLeft() {
        // Left-to-right, the start inset is 24 and the end inset 16.
        assertEquals(Rect(24, 80, 16, 80), insets())
        RuntimeEnvironment.setQualifiers("+ldrtl")
        // A new test instance builds a new activity under the right-to-left qualifier, and its
        // dialog swaps the side insets to 16 and 24.
        assertEquals(Rect(16, 80, 24, 80), PrismDialogTest().insets())
    }

    @Test
    fun dialogChangesAfterCreation() {
        val dialog = builder().setTitle("Old").setPositiveButton("Ok", null).show()
        dialog.setTitle("New")
        dialog.setMessageText("Message")
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "More", record("later"))
        val handler = Handler(Looper.getMainLooper()) { events.add("message ${it.what}"); true }
        // A Message as the button action: a click sends it to the handler, which records its what
        // value of 7.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Drop", handler.obtainMessage(7))
        assertEquals("New", dialog.text(R.id.prismTitle))
        assertEquals("Message", dialog.text(R.id.prismMessage))
        val view = View(activity)
        dialog.setCustomView(view)
        assertSame(dialog.findViewById(R.id.prismCustom), view.parent)
        dialog.findButton(DialogInterface.BUTTON_NEUTRAL)!!.performClick()
        // The message button is clicked on a separate dialog; the message only arrives once the
        // looper is idled.
        builder().show().also { it.setButton(DialogInterface.BUTTON_NEGATIVE, "Drop", handler.obtainMessage(7)) }
            .findButton(DialogInterface.BUTTON_NEGATIVE)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("later ${DialogInterface.BUTTON_NEUTRAL}", "message 7"), events)
        val titled = builder().show()
        // Setting a custom title after creation hides the text title, and with no items the list
        // view stays GONE.
        titled.setCustomTitle(TextView(activity))
        assertEquals(null, titled.text(R.id.prismTitle))
        assertTrue(titled.getListView()!!.visibility == View.GONE)
    }
}
