/*
 * Robolectric tests for the PrismMenu popup and the ZMPrismTextField input. The menu test
 * configures a popup on the activity's content view, reads it back as the latest popup window, and
 * checks its size, x offset, row texts, divider and check marks, accessibility grid and
 * click-then-close behavior. The text field tests build a field from an XML attribute set or from
 * code, then read its state mostly as visibility lists from shown(). In those lists the field's
 * children are the label, the box and the supporting text, and the box's children are the leading
 * icon, a middle child and the clear icon.
 */
package us.zoom.prism

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.text.InputType
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ListView
import android.widget.TextView
import com.belrozo.videobox.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import us.zoom.prism.menu.PrismMenu
import us.zoom.prism.text.textfield.ZMPrismTextField
import us.zoom.proguard.PrismMenuItem

@RunWith(RobolectricTestRunner::class)
class PrismMenuAndTextFieldTest {
    private val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()

    /**
     * One Boolean per direct child in child order, so [true, true, false] means the first two
     * children are visible and the third is not.
     */
    private fun ViewGroup.shown() = (0 until childCount).map { getChildAt(it).visibility == View.VISIBLE }

    /**
     * For a menu row, gives [divider visible, check mark visible].
     */
    private fun View.marks() = listOf(R.id.menuDivider, R.id.menuChecked).map { requireViewById<View>(it).visibility == View.VISIBLE }

    @Test
    fun menuShowsGroupsUnderTheAnchorAndAClickReportsTheItemAndCloses() {
        val anchor = activity.requireViewById<View>(android.R.id.content)
        val clicked = mutableListOf<PrismMenuItem>()
        val mute = PrismMenuItem("Mute", true)
        PrismMenu.showConfigured(activity, anchor) {
            setItemList(listOf(PrismMenuItem("Copy", true)))
            // addGroup appends after the items from setItemList, so the rows are Copy, Mute,
            // Leave, with Mute starting the second group.
            addGroup(listOf(mute, PrismMenuItem("Leave")))
            setShowDivider(true)
            setShowCheckedIcon(true)
            setXOffset(5)
            setYOffset(7)
            setWidth(300)
            setHeight(400)
            setOnMenuClickListener { clicked.add(it) }
        }
        val popup = shadowOf(activity.application).latestPopupWindow
        val list = popup.contentView as ListView
        val params = list.rootView.layoutParams as WindowManager.LayoutParams
        // Width and height come from setWidth and setHeight, and the window's x is the 5 passed to
        // setXOffset.
        assertEquals(listOf(300, 400, 5), listOf(popup.width, popup.height, params.x))
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) as ViewGroup }
        assertEquals(listOf("Copy", "Mute", "Leave"), rows.map { it.requireViewById<TextView>(R.id.menuText).text.toString() })
        // Copy has no divider because it is the first row, but shows a check; Mute gets a divider
        // as the first row of the new group and a check; Leave has neither.
        assertEquals(listOf(listOf(false, true), listOf(true, true), listOf(false, false)), rows.map { it.marks() })
        val info = AccessibilityNodeInfo()
        list.onInitializeAccessibilityNodeInfo(info)
        // Three rows by one column, one row per item, with no extra rows for groups.
        assertEquals(listOf(3, 1), listOf(info.collectionInfo.rowCount, info.collectionInfo.columnCount))
        // Clicking the second row reports the mute item and closes the popup once the looper is
        // idled.
        rows[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(mute), clicked)
        assertFalse(popup.isShowing)

        // The plain show overload shows neither divider nor check mark, even though this item
        // carries true.
        PrismMenu.show(activity, anchor, listOf(PrismMenuItem("Copy", true))) { clicked.add(it) }
        val plain = shadowOf(activity.application).latestPopupWindow.contentView as ListView
        assertEquals(listOf(false, false), plain.adapter.getView(0, null, plain).marks())
    }

    @Test
    fun textFieldTakesItsXmlAttributes() {
        // Values are given as raw strings; the box style and field state of 2 are read back as the
        // integers below.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.text, "hello")
            .addAttribute(android.R.attr.hint, "Name")
            .addAttribute(android.R.attr.inputType, "number")
            .addAttribute(android.R.attr.maxLines, "3")
            .addAttribute(android.R.attr.enabled, "false")
            .addAttribute(R.attr.prismLabelText, "Label")
            .addAttribute(R.attr.prismLabelTextSize, "20px")
            .addAttribute(R.attr.prismBoxBackgroundStyle, "2")
            .addAttribute(R.attr.prismLeadingIcon, "@drawable/zm_ic_star")
            .addAttribute(R.attr.prismLeadingIconDescription, "Star")
            .addAttribute(R.attr.prismShowClearIcon, "true")
            .addAttribute(R.attr.prismFieldState, "2")
            .build()
        val field = ZMPrismTextField(activity, attrs)
        val edit = field.editText
        assertEquals(listOf("hello", "Name"), listOf(field.getText().toString(), field.getHint()))
        assertEquals(listOf(InputType.TYPE_CLASS_NUMBER, 3), listOf(edit.inputType, edit.maxLines))
        // A separate field checks that prismMaxTextHeight of 90px sets the edit text's maximum
        // height to 90.
        val high = Robolectric.buildAttributeSet().addAttribute(R.attr.prismMaxTextHeight, "90px").build()
        assertEquals(90, ZMPrismTextField(activity, high).editText.maxHeight)
        // Label and box are visible; the supporting text is hidden because none was set.
        assertEquals(listOf(true, true, false), field.shown())
        // The 20px label size shows up as a text size of 20 pixels.
        assertEquals(20f, (field.getChildAt(0) as TextView).textSize)
        assertEquals(listOf(2, 2), listOf(field.getBoxStyle(), field.getFieldState()))
        // enabled="false" disables both the field and its edit text.
        assertFalse(field.isEnabled || edit.isEnabled)
        val box = field.getChildAt(1) as ViewGroup
        assertNotNull(box.background)
        // The clear icon stays hidden even with text and prismShowClearIcon set, because the field
        // is disabled.
        assertEquals(listOf(true, true, false), box.shown())
        assertEquals("Star", box.getChildAt(0).contentDescription)
        // Field state 2 sets neither the normal nor the success drawable state.
        assertFalse(field.drawableState.contains(R.attr.prism_state_normal) || field.drawableState.contains(R.attr.prism_state_success))
    }

    @Test
    fun textFieldDrivenFromCodeFollowsStatesClearsAndSurvivesRestore() {
        // The id 5 is what saveHierarchyState files the saved state under, and the restored field
        // must share it.
        val field = ZMPrismTextField(activity).apply { id = 5 }
        activity.setContentView(field)
        shadowOf(Looper.getMainLooper()).idle()
        val box = field.getChildAt(1) as ViewGroup
        // An empty field made in code shows only its box, with just the middle box child visible.
        assertEquals(listOf(false, true, false), field.shown())
        assertNotNull(box.background)
        assertEquals(listOf(false, true, false), box.shown())
        // A ColorStateList picks the first matching state set, so normal gives gray, success
        // green, and any other state falls through to the empty set's red.
        field.setLabelTextColor(ColorStateList(arrayOf(intArrayOf(R.attr.prism_state_success), intArrayOf(R.attr.prism_state_normal),
            intArrayOf()), intArrayOf(Color.GREEN, Color.GRAY, Color.RED)))
        field.setLabelText("Label")
        field.setSupportingText("Help")
        val label = field.getChildAt(0) as TextView
        val help = field.getChildAt(2) as TextView
        // Collects the supporting text's color under the normal, success and error states; three
        // distinct colors means each state colors it differently.
        val helpColors = mutableSetOf(help.currentTextColor)
        assertEquals(Color.GRAY, label.currentTextColor)
        field.setFieldState(ZMPrismTextField.FIELD_STATE_SUCCESS)
        assertEquals(Color.GREEN, label.currentTextColor)
        helpColors.add(help.currentTextColor)
        field.setFieldState(ZMPrismTextField.FIELD_STATE_ERROR)
        assertEquals(Color.RED, label.currentTextColor)
        assertEquals(3, (helpColors + help.currentTextColor).size)
        field.setLeadingIconDrawable(ColorDrawable(Color.BLUE), "Blue")
        field.setShowClearIcon(true)
        field.setBoxStyle(ZMPrismTextField.BOX_STYLE_FILLED)
        field.setText("abc")
        // A leading icon, an enabled clear icon and some text make all three box children visible.
        assertEquals(listOf(true, true, true), box.shown())
        assertNotNull(box.background)
        field.isEnabled = false
        // Disabling the field hides the clear icon, as in the XML test.
        assertEquals(listOf(true, true, false), box.shown())
        field.isEnabled = true
        // Clicking the clear icon empties the text, which hides the clear icon again.
        box.getChildAt(2).performClick()
        assertEquals("", field.getText().toString())
        assertEquals(listOf(true, true, false), box.shown())

        field.setText("kept")
        val saved = SparseArray<Parcelable>()
        // The state is written to a Parcel and read back through CREATOR, so the test covers
        // parceling, not just the in-memory object; the data position is reset to 0 before
        // reading.
        field.saveHierarchyState(saved)
        val parcel = Parcel.obtain()
        saved[5].writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        saved.put(5, ZMPrismTextField.SavedState.CREATOR.createFromParcel(parcel))
        val restored = ZMPrismTextField(activity).apply { id = 5 }
        restored.restoreHierarchyState(saved)
        assertEquals(listOf("kept", "Label", "Help"), listOf(restored.getText(), restored.getLabelText(), restored.getSupportingText()).map { it.toString() })
        assertEquals(listOf(ZMPrismTextField.FIELD_STATE_ERROR, ZMPrismTextField.BOX_STYLE_FILLED), listOf(restored.getFieldState(), restored.getBoxStyle()))
        // Label and supporting text come back visible along with the box.
        assertEquals(listOf(true, true, true), restored.shown())
    }
}
