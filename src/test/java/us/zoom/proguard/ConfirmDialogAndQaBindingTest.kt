/*
 * Tests ConfirmDialogFragment and QaActivityBinding on a real activity. The dialog is opened
 * through its static helpers, found by its class-name tag, checked to be non-cancelable, and its
 * button texts and clicks are compared, the clicks through a ConfirmListener that logs to clicks.
 * Further cases recreate the host activity, show from an application context, and build the
 * fragment straight from arguments.
 */
package us.zoom.proguard

import android.content.DialogInterface
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.belrozo.videobox.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import us.zoom.uicommon.activity.ZMActivity
import us.zoom.videomeetings.R

@RunWith(RobolectricTestRunner::class)
class ConfirmDialogAndQaBindingTest {
    private val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
    private val clicks = mutableListOf<String>()
    private val listener = object : ConfirmListener {
        override fun onPositiveClick() { clicks.add("positive") }
        override fun onNegativeClick() { clicks.add("negative") }
    }

    /**
     * Idles so the fragment transaction commits, then checks the fragment is non-cancelable on
     * every shown dialog before returning it.
     */
    private fun shown(): AlertDialog {
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentByTag(ConfirmDialogFragment::class.java.name) as DialogFragment
        assertFalse(fragment.isCancelable)
        return fragment.dialog as AlertDialog
    }

    private fun AlertDialog.words(which: Int) = getButton(which).text.toString()

    @Test
    fun confirmDialogShowsTextsAndReportsBothButtons() {
        ConfirmDialogFragment.show(activity, "Leave?", "The meeting goes on", listener)
        var dialog = shown()
        assertEquals("Leave?", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        assertEquals("The meeting goes on", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        assertEquals(listOf("Continue", "Cancel"), listOf(dialog.words(DialogInterface.BUTTON_POSITIVE), dialog.words(DialogInterface.BUTTON_NEGATIVE)))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ConfirmDialogFragment.showWithButtons(activity, "Delete?", "Gone for good", "Delete", "Keep", listener)
        dialog = shown()
        assertEquals(listOf("Delete", "Keep"), listOf(dialog.words(DialogInterface.BUTTON_POSITIVE), dialog.words(DialogInterface.BUTTON_NEGATIVE)))
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Clicks from both dialogs land in one list, in the order they were made.
        assertEquals(listOf("positive", "negative"), clicks)
    }

    /**
     * The host activity is itself a ConfirmListener, so a dialog rebuilt after recreation can
     * report to it.
     */
    class ConfirmHost : ZMActivity(), ConfirmListener {
        val clicks = mutableListOf<String>()
        override fun onPositiveClick() { clicks.add("positive") }
        override fun onNegativeClick() { clicks.add("negative") }
    }

    @Test
    fun aDialogRestoredAfterRotationReportsToItsHost() {
        val screen = Robolectric.buildActivity(ConfirmHost::class.java).setup()
        ConfirmDialogFragment.show(screen.get(), "Leave?", "The meeting goes on", listener)
        shadowOf(Looper.getMainLooper()).idle()
        // recreate() destroys and rebuilds the activity; the fragment manager restores the dialog
        // under the same tag, and the assertion reads the new host's clicks.
        val host = screen.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = host.supportFragmentManager.findFragmentByTag(ConfirmDialogFragment::class.java.name) as DialogFragment
        (fragment.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("positive"), host.clicks)
    }

    @Test
    fun nothingShownFromAPlainContextAndWordsFallBack() {
        // An application context is not an activity, so no dialog is shown at all.
        ConfirmDialogFragment.show(RuntimeEnvironment.getApplication(), "t", "m", listener)
        assertNull(ShadowDialog.getLatestDialog())
        // A fragment built with only title and msg arguments falls back to the Continue and Cancel
        // button texts.
        ConfirmDialogFragment().apply { arguments = BundleUtils.of("title", "t", "msg", "m") }
            .show(activity.supportFragmentManager, ConfirmDialogFragment::class.java.name)
        val dialog = shown()
        assertEquals(listOf("Continue", "Cancel"), listOf(dialog.words(DialogInterface.BUTTON_POSITIVE), dialog.words(DialogInterface.BUTTON_NEGATIVE)))
    }

    @Test
    fun qaBindingInflatesBindsAndNamesAMissingView() {
        val parent = FrameLayout(activity)
        // With attach set to true the root is added to parent, and fragmentContent is the root
        // layout's first child.
        val binding = QaActivityBinding.inflate(activity.layoutInflater, parent, true)
        assertSame(parent, binding.root.parent)
        assertSame(binding.fragmentContent, binding.rootLayout.getChildAt(0))
        assertEquals(R.id.fragmentContent, QaActivityBinding.bind(QaActivityBinding.inflate(activity.layoutInflater).root).fragmentContent.id)
        // Binding a view that lacks fragmentContent throws, and the message names the missing id's
        // full resource name.
        val error = runCatching { QaActivityBinding.bind(FrameLayout(activity)) }.exceptionOrNull()!!
        assertEquals("Missing required view with ID: us.zoom.videomeetings:id/fragmentContent", error.message)
    }
}
