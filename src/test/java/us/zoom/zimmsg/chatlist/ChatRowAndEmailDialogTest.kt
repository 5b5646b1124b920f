/*
 * Robolectric tests for the chat list row view and the session email dialog. The row test builds
 * MMChatListItemView through each constructor and checks every subview is bound and the session
 * title is wired into its title view. The dialog test registers a chat session, shows the email
 * dialog twice, and checks one fragment shows the address and reports a fragment result on
 * dismiss.
 */
package us.zoom.zimmsg.chatlist

import android.os.Looper
import android.widget.TextView
import com.belrozo.videobox.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import us.zoom.proguard.ChatInstProvider
import us.zoom.proguard.SessionEmailDialogFragment
import us.zoom.videomeetings.R
import us.zoom.zmsg.ptapp.ZoomChatSession

@RunWith(RobolectricTestRunner::class)
class ChatRowAndEmailDialogTest {
    private val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()

    @Test
    fun rowBindsEveryViewThroughEachConstructor() {
        val attrs = Robolectric.buildAttributeSet().build()
        // All three constructors must bind the same subviews, so each row is checked identically.
        listOf(MMChatListItemView(activity), MMChatListItemView(activity, attrs), MMChatListItemView(activity, attrs, 0)).forEach { row ->
            listOf(row.avatarView, row.messageText, row.timeText, row.noteBubble, row.presenceView, row.e2eFlagView, row.bellView,
                row.mutedView, row.unreadBubble, row.errorView, row.atView, row.sessionTitleView).forEach(::assertNotNull)
            // The title view's text view for the current chat instance must be the row's
            // sessionTitle, and sit directly inside the title view.
            assertSame(row.sessionTitleView.getTitleTextView(ChatInstProvider.get()), row.sessionTitle)
            assertSame(row.sessionTitle.parent, row.sessionTitleView)
        }
    }

    @Test
    fun emailDialogShowsTheSessionAddressOnceAndDismissDeliversTheResult() {
        // Registers a session in the messenger so the dialog can look up its address by session
        // id.
        ChatInstProvider.get().zoomMessenger!!.addSession(ZoomChatSession("email-session", "team@example.com"))
        val manager = activity.supportFragmentManager
        val results = mutableListOf<String>()
        // The listener uses the request key "5", matching the number passed to show.
        manager.setFragmentResultListener("5", activity) { key, _ -> results.add(key) }
        SessionEmailDialogFragment.show(manager, "email-session", 5)
        SessionEmailDialogFragment.show(manager, "email-session", 5)
        shadowOf(Looper.getMainLooper()).idle()
        // Showing twice with the same session still leaves a single fragment.
        assertEquals(1, manager.fragments.size)
        val fragment = manager.findFragmentByTag("MMSessionEmailFragment") as SessionEmailDialogFragment
        val view = fragment.requireView() as TextView
        assertEquals("team@example.com", view.text.toString())
        // The email view's bottom padding comes from the zm_padding_small_size dimension.
        assertEquals(activity.resources.getDimensionPixelSize(R.dimen.zm_padding_small_size), view.paddingBottom)
        assertSame(view, fragment.dialog!!.findViewById(R.id.txtEmail))
        fragment.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        // Dismissing delivers exactly one result under key "5" and removes the fragment.
        assertEquals(listOf("5"), results)
        assertNull(manager.findFragmentByTag("MMSessionEmailFragment"))
    }
}
