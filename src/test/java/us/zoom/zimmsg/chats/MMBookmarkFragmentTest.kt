/*
 * Tests the starred-message screen under Robolectric, with a messenger that all tests share.
 * session() seeds that messenger. open() launches the screen from a host activity and rebuilds it
 * from the captured intent. Tests then change messages, fire messenger or event-bus events, and
 * read the drawn rows through rowViews() and rows(). The main looper only runs posted work when
 * idle() advances it, so delayed refreshes and server answers land when the test chooses. Every
 * opened screen is recorded so that closeScreens can destroy it.
 */
package us.zoom.zimmsg.chats

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belrozo.videobox.SimpleActivity
import com.belrozo.videobox.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import us.zoom.libtools.event.ZmEventBus
import us.zoom.prism.dialog.PrismDialog
import us.zoom.proguard.ChatInstProvider
import us.zoom.proguard.PageTrackConfig
import us.zoom.proguard.PageTracker
import us.zoom.proguard.RefreshEvent
import us.zoom.proguard.StarMessageEvent
import us.zoom.videomeetings.R
import us.zoom.zimmsg.comm.MsgNavContext
import us.zoom.zimmsg.model.IMPage
import us.zoom.zmsg.model.GroupAction
import us.zoom.zmsg.ptapp.ZoomChatSession
import us.zoom.zmsg.ptapp.ZoomMessage
import us.zoom.zmsg.ptapp.ZoomMessenger
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MMBookmarkFragmentTest {
    /**
     * The messenger outlives each test, so every test uses its own session ids and restores any
     * flag it changes; the !! fails at once if the provider has no messenger.
     */
    private val messenger = ChatInstProvider.get().zoomMessenger!!
    private val screens = mutableListOf<ActivityController<SimpleActivity>>()

    /** Closed screens stop hearing the messenger, which outlives each test. */
    @After
    fun closeScreens() = screens.forEach { it.destroy() }

    /**
     * idleFor runs only the tasks due within the given time, so the default of 0 runs just the
     * work already posted, not delayed refreshes.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Starred messages at server times 1..local+server, the first `local` stored here, then one not starred. */
    private fun session(id: String, local: Int, server: Int = 0) = ZoomChatSession(id, null).also { session ->
        (1..local + server).forEach { session.messages.add(ZoomMessage("$id-$it", it.toLong(), "text $it", true, it <= local)) }
        // This unstarred message at server time 1000 must never show; session("x", 2, 1) holds x-1
        // and x-2 stored and starred, x-3 starred only on the server, then x-plain.
        session.messages.add(ZoomMessage("$id-plain", 1000, "plain"))
        // A later session with the same id replaces the earlier one in the messenger.
        messenger.addSession(session)
    }

    private fun open(sessionId: String): MMBookmarkFragment {
        val host = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // The empty fragment gives showBookmarks a fragment to start the screen from.
        val launcher = Fragment()
        host.supportFragmentManager.beginTransaction().add(launcher, null).commitNow()
        MMBookmarkFragment.showBookmarks(launcher, sessionId)
        // The screen is rebuilt from the intent the host started for a result, so it gets the same
        // extras showBookmarks put in.
        val screen = Robolectric.buildActivity(SimpleActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).also { screens.add(it) }.setup().get()
        idle()
        // single() fails if the screen holds any fragment besides the bookmark one.
        return screen.supportFragmentManager.fragments.single() as MMBookmarkFragment
    }

    private fun MMBookmarkFragment.rowViews(): List<View> {
        val list = requireView().requireViewById<RecyclerView>(R.id.recyclerView)
        // Without an animator, removed rows leave at once instead of staying as disappearing
        // children that children would still list.
        list.itemAnimator = null
        list.requestLayout()
        // The exact 500000-pixel height lays out and binds every row, for example all 120 in the
        // paging test, and children then lists them in adapter order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 500000)
        return list.children.toList()
    }

    /** Each row's message text, with a star when it shows as starred. */
    private fun MMBookmarkFragment.rows() = rowViews().map {
        // For example, a starred message with text "text 3" reads "text 3*", and an unstarred one
        // reads "text 3".
        it.requireViewById<TextView>(R.id.txtBookmarkMessage).text.toString() + if (it.requireViewById<View>(R.id.imgStarred).visibility == View.VISIBLE) "*" else ""
    }

    private fun MMBookmarkFragment.shown(id: Int) = requireView().requireViewById<View>(id).visibility == View.VISIBLE

    /**
     * commitNow tears the view down synchronously, so the effects of closing can be checked on the
     * next line.
     */
    private fun MMBookmarkFragment.close() = parentFragmentManager.beginTransaction().remove(this).commitNow()

    @Test
    fun showBookmarksListsEveryPageOfTheSessionsStarredMessages() {
        session("pages", 120)
        val fragment = open("pages")
        assertEquals(fragment.getString(R.string.zm_mme_starred_message_title_name_274700), fragment.requireView().requireViewById<TextView>(R.id.txtTitle).text)
        // All 120 rows, in server-time order, prove that every page of starred messages is loaded,
        // not only the first.
        assertEquals((1..120).map { "text $it*" }, fragment.rows())
        assertFalse(fragment.shown(R.id.txtEmptyView) || fragment.shown(R.id.progressBar))
        assertEquals(PageTrackConfig(IMPage.BOOKMARK, true), PageTracker.trackedPages.last())
    }

    @Test
    fun serverOnlyMessagesAreSyncedWithProgressShownAndNothingStarredShowsTheEmptyText() {
        // No stored messages and two starred only on the server, so the screen has to ask the
        // messenger to sync them; the list stays empty until that answer arrives after
        // ROUND_TRIP_MS.
        val remote = session("remote", 0, 2)
        remote.messages[0].apply { previewPath = "p.png"; giphyUrl = "g.gif" }
        val fragment = open("remote")
        assertTrue(fragment.shown(R.id.progressBar))
        assertEquals(listOf<String>(), fragment.rows())
        idle(ZoomMessenger.ROUND_TRIP_MS)
        assertEquals(listOf("text 1*", "text 2*"), fragment.rows())
        assertFalse(fragment.shown(R.id.txtEmptyView) || fragment.shown(R.id.progressBar))
        // Both synced messages get an auto-download check, but only remote-1, which has a preview
        // path, gets a preview download.
        assertEquals(listOf(listOf("remote-1", "remote-2"), listOf("remote-1")), listOf(remote.autoDownloads, remote.previewDownloads))
        assertTrue(messenger.giphyDownloads.contains("g.gif"))

        // Here the only message is the unstarred plain one, so the empty text shows and no
        // progress bar does.
        session("none", 0)
        val empty = open("none")
        assertEquals(empty.getString(R.string.zm_mm_starred_message_empty_owp40_283018), empty.requireView().requireViewById<TextView>(R.id.txtEmptyView).text)
        assertTrue(empty.shown(R.id.txtEmptyView))
        assertFalse(empty.shown(R.id.progressBar))
    }

    @Test
    fun starEventsAndDataUpdatesFollowTheStarredSet() {
        val session = session("star", 3)
        session.messages.add(ZoomMessage("star-4", 4, "text 4"))
        val fragment = open("star")
        session.messages[1].isStarred = false
        // The row goes without idle, so the star event is handled synchronously.
        ZmEventBus.instance.post(StarMessageEvent("star", 2, false))
        assertEquals(listOf("text 1*", "text 3*"), fragment.rows())
        session.messages[0].isStarred = false
        // The group action refreshes rows only after 500 ms: nothing changes at 499 ms, and at 500
        // ms text 1 loses its star but keeps its row.
        messenger.groupAction(GroupAction(4, true))
        idle(499)
        assertEquals(listOf("text 1*", "text 3*"), fragment.rows())
        idle(1)
        assertEquals(listOf("text 1", "text 3*"), fragment.rows())
        ZmEventBus.instance.post(StarMessageEvent("star", 1, true))
        assertEquals(listOf("text 1*", "text 3*"), fragment.rows())

        // Each starMessage notifies a data update, which rebuilds the list from the starred server
        // times: star-1 leaves and star-4, at time 4, joins.
        messenger.starMessage("star", 1, false)
        messenger.starMessage("star", 4, true)
        idle()
        assertEquals(listOf("text 3*", "text 4*"), fragment.rows())
        messenger.starMessage("star", 3, false)
        idle()
        // Unstarring the last message leaves an empty list, and the empty text shows.
        messenger.starMessage("star", 4, false)
        idle()
        assertTrue(fragment.shown(R.id.txtEmptyView))
        assertEquals(listOf<String>(), fragment.rows())
    }

    @Test
    fun theTopPinnedMessageShowsAboveTheListAndFollowsPinChanges() {
        val session = session("pin", 2)
        messenger.topPinMessage("pin", "pin-2")
        val fragment = open("pin")
        // Lists the texts of the visible top-pin views across all rows, so an empty list means no
        // pin is shown.
        val pin = { fragment.rowViews().map { it.requireViewById<TextView>(R.id.txtTopPinMessage) }.filter { it.visibility == View.VISIBLE }.map { it.text.toString() } }
        assertEquals(listOf("text 2"), pin())
        messenger.topPinMessage("pin", "pin-1")
        assertEquals(listOf("text 1"), pin())
        // The session's pin changes without an event for it; the unpin event for another session
        // is ignored, so text 1 still shows.
        session.topPinMessage = session.messages[1]
        messenger.topPinMessage("other", null)
        assertEquals(listOf("text 1"), pin())
        messenger.topPinMessage("pin", null)
        assertEquals(listOf<String>(), pin())
        messenger.topPinMessage("pin", "pin-2")
        // The remove-pin event clears the pin just as unpinning does.
        messenger.topPinMessage("pin", null, remove = true)
        assertEquals(listOf<String>(), pin())

        // With pinning off, a session that has a pinned message shows none; the flag is set back
        // on because the messenger is shared.
        messenger.isPinMessageEnabled = false
        session("unpinned", 1).topPinMessage = messenger.getSessionById("unpinned")!!.messages[0]
        assertEquals(listOf<String>(), open("unpinned").let { unpinned -> unpinned.rowViews().filter { it.requireViewById<View>(R.id.txtTopPinMessage).visibility == View.VISIBLE } })
        messenger.isPinMessageEnabled = true
    }

    @Test
    fun sessionUpdatesAndTheOutdatedCheckRefreshLaterAndTheCheckEndsWithTheView() {
        val session = session("outdated", 2)
        val fragment = open("outdated")
        // Opening the screen registers its session for the outdated-message check with type 1.
        assertTrue(messenger.outdatedMsgCheckSessions.contains("outdated" to 1))
        session.messages[0].text = "edited"
        // A session update redraws the rows 500 ms later, not at once.
        messenger.updateSession("outdated")
        idle(499)
        assertEquals(listOf("text 1*", "text 2*"), fragment.rows())
        idle(1)
        assertEquals(listOf("edited*", "text 2*"), fragment.rows())
        session.messages[1].text = "changed"
        // Removing the registration sends the removed-session event, which also refreshes after
        // 500 ms; adding it back lets the close check below prove that closing removes it.
        messenger.removeSessionForOutdatedMsgCheck("outdated", 1)
        messenger.addSessionForOutdatedMsgCheck("outdated", 1)
        idle(500)
        assertEquals(listOf("edited*", "changed*"), fragment.rows())
        fragment.close()
        assertFalse(messenger.outdatedMsgCheckSessions.contains("outdated" to 1))
    }

    @Test
    fun jumpToMessageFromARowsOptionsStartsTheChatRequest() {
        session("jump", 2)
        val fragment = open("jump")
        // Clicking the second row opens its options dialog, whose first entry is the jump action.
        fragment.rowViews()[1].performClick()
        val list = (ShadowDialog.getLatestDialog() as PrismDialog).getListView()!!
        assertEquals(fragment.getString(R.string.zm_mm_jump_to_message_210513), list.adapter.getItem(0).toString())
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        idle()
        val started = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(MsgNavContext.ACTION_OPEN_CHAT, started.action)
        // The chat request carries the session id and the id of the clicked message, jump-2.
        assertEquals(listOf("jump", "jump-2"), listOf(started.getStringExtra("sessionId"), started.getStringExtra("messageId")))
    }

    @Test
    fun robotResponsesRefreshRemoveOrCheckTheirRows() {
        val session = session("robot", 3)
        val robot = session.messages[0]
        // Gives robot-1 one template option of each type that answerTemplateCommand handles.
        listOf("radio" to ZoomMessage.OPTION_RADIO, "date" to ZoomMessage.OPTION_DATE, "time" to ZoomMessage.OPTION_TIME,
            "box" to ZoomMessage.OPTION_CHECKBOX, "area" to ZoomMessage.OPTION_TEXT_AREA, "select" to ZoomMessage.OPTION_SELECT)
            .forEach { (id, type) -> robot.templateOptions.add(ZoomMessage.TemplateOption(id, type)) }
        // This unstarred message is tied to robot-2 through linkMsgID; its XMPP guid is its id,
        // "unfurl".
        session.messages.add(ZoomMessage("unfurl", 50, "link", isStarred = false).apply { linkMsgID = "robot-2" })
        val fragment = open("robot")
        val shownText = { fragment.rows().first() }
        messenger.editRobotMessage("robot", "robot-1", "edited")
        assertEquals("edited*", shownText())
        // Text-area and select answers redraw the row even when no update is asked for; checkbox
        // and radio answers do so when asked.
        listOf("area" to false, "select" to false, "box" to true, "radio" to true).forEach { (option, update) ->
            robot.text = option
            messenger.answerTemplateCommand("robot", "robot-1", option, update)
            assertEquals("$option*", shownText())
        }
        robot.text = "quiet"
        // A checkbox answer without update, and date or time answers without update, leave the
        // drawn text at "radio".
        messenger.answerTemplateCommand("robot", "robot-1", "box", false)
        listOf("date", "time").forEach { messenger.answerTemplateCommand("robot", "robot-1", it, false) }
        assertEquals("radio*", shownText())
        val content = fragment.getMessageItems().first().templateContent!!
        // The date and time pickers still count as checked in the item's template content, even
        // though their rows were not redrawn.
        assertTrue(content.findDatePicker("date")!!.isChecked && content.findTimePicker("time")!!.isChecked)

        session.messages[1].text = "unfurled"
        // Editing the unfurling message redraws robot-2, the message its linkMsgID points at.
        messenger.changeLinkUnfurling("robot", "unfurl", false)
        assertEquals(listOf("radio*", "unfurled*", "text 3*"), fragment.rows())
        messenger.changeLinkUnfurling("robot", "unfurl", true)
        // Revoking the unfurling message drops robot-2, and revoking the robot message drops
        // robot-1.
        messenger.revokeRobotMessage("robot", "robot-1")
        assertEquals(listOf("text 3*"), fragment.rows())
        session.getMessageById("robot-3")!!.text = "refreshed"
        // A refresh event redraws only the one message it names.
        ZmEventBus.instance.post(RefreshEvent("robot", "robot-3"))
        assertEquals(listOf("refreshed*"), fragment.rows())
    }

    @Test
    fun linkPreviewRequestsOfTheShownRowsAreCancelledWhenTheViewGoes() {
        session("links", 2).messages[0].links.add("https://example.com")
        val fragment = open("links")
        // Laying out the rows binds them, and binding a row whose message has links requests its
        // previews.
        fragment.rows()
        // The filter keeps only this session's requests, because the shared messenger also holds
        // requests from other tests.
        assertEquals(listOf("links/links-1"), messenger.linkPreviewRequests.values.filter { it.startsWith("links/") })
        fragment.close()
        assertEquals(listOf<String>(), messenger.linkPreviewRequests.values.filter { it.startsWith("links/") })
    }
}
