/*
 * Checks parts of the meeting business line: the DI container's scene getters, the state-name
 * lookup by ordinal, and where three Compose pages place their buttons. Each page is composed into
 * a fresh activity and each button is found through ComposeTree by its text. Positions are given
 * as fractions of the root node's size, so the checks don't depend on screen pixels.
 */
package us.zoom.component.businessline.meeting

import androidx.activity.compose.setContent
import com.belrozo.videobox.WelcomeActivity
import com.belrozo.videobox.mainboard.Mainboard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import us.zoom.biz_wrraper.di.ZmBizMgrDIContainer
import us.zoom.component.businessline.meeting.api.IZmMeetingState
import us.zoom.component.businessline.meeting.business.page.ZmMeetingControlPage
import us.zoom.component.businessline.meeting.business.page.ZmMeetingPopupPage
import us.zoom.component.businessline.meeting.business.page.ZmMeetingRootPage
import us.zoom.component.clientbase.uicore.compose.ZmAbsComposePage
import us.zoom.proguard.ClosedCaptionSceneImpl
import us.zoom.proguard.ControlPageController
import us.zoom.proguard.MainBoardSceneImpl
import us.zoom.proguard.PageHost
import us.zoom.proguard.PopupPageController
import us.zoom.proguard.RootPageController
import us.zoom.videomeetings.ComposeTree

@RunWith(RobolectricTestRunner::class)
class MeetingPartsTest {
    @Test
    fun containerMakesEachSceneOnceOnItsOwnHelpers() {
        val container = ZmBizMgrDIContainer()
        // Reads all ten scenes in one call so that two calls can be compared item by item.
        val scenes = { with(container) {
            listOf(mMainBoardSceneImpl, mMeetingCommonScene, mZmAudioSceneImpl, mZmVideoSceneImpl, mZmSendShareSceneImpl,
                mZmViewShareSceneImpl, mZmMeetingInstHelper, mClosedCaptionScene, mZmRecordScene, mZmChatScene)
        } }
        val first = scenes()
        // Each getter returns the same object on repeated calls.
        first.zip(scenes()).forEach { (a, b) -> assertSame(a, b) }
        // No two getters share an instance.
        assertEquals(first.size, first.toSet().size)
        // The main-board scene wraps the global Mainboard, and the closed-caption scene uses the
        // container's own mZmMeetingInstHelper.
        assertSame(Mainboard.getMainboard(), (container.mMainBoardSceneImpl as MainBoardSceneImpl).mainboard)
        assertSame(container.mZmMeetingInstHelper, (container.mClosedCaptionScene as ClosedCaptionSceneImpl).meetingInstHelper)
    }

    @Test
    fun nameForOrdinalInRangeAndOutAtBothEnds() {
        assertEquals("Idle", IZmMeetingState.nameForOrdinal(0))
        assertEquals("Leaved", IZmMeetingState.nameForOrdinal(4))
        // Ordinals below 0 or above 4 give an error string instead of throwing.
        assertEquals("Error! Invalid Ordinal", IZmMeetingState.nameForOrdinal(-1))
        assertEquals("Error! Invalid Ordinal", IZmMeetingState.nameForOrdinal(5))
    }

    /** Composes the page and gives where each of its buttons sits: its centre as fractions of the page. */
    private fun buttonPlaces(page: ZmAbsComposePage, vararg texts: String): List<Pair<Float, Float>> {
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        activity.setContent { page.mainPage() }
        // The first node is taken as the page root, and its size scales the fractions.
        val root = ComposeTree.nodes(activity).first().boundsInRoot
        return texts.map { text ->
            val bounds = ComposeTree.find(activity, text).boundsInRoot
            // Gives the centre as fractions: 0.5 is the middle, and values near 1 are near the
            // right or bottom edge.
            bounds.center.x / root.width to bounds.center.y / root.height
        }
    }

    @Test
    fun rootPageShowsMainContentInTheCentre() {
        val (x, y) = buttonPlaces(ZmMeetingRootPage(RootPageController(), PageHost(), null), "Main Content").single()
        // A tolerance of 0.01 means within one percent of the page.
        assertEquals(0.5f, x, 0.01f)
        assertEquals(0.5f, y, 0.01f)
    }

    @Test
    fun controlPageShowsButtonsInOppositeCorners() {
        val (topStart, bottomEnd) = buttonPlaces(ZmMeetingControlPage(ControlPageController(), PageHost(), null),
            "Control TopStart", "Control BottomEnd")
        // TopStart sits in the left half within the top tenth, and BottomEnd sits in the right
        // half within the bottom tenth.
        assertTrue(topStart.first < 0.5f && topStart.second < 0.1f)
        assertTrue(bottomEnd.first > 0.5f && bottomEnd.second > 0.9f)
    }

    @Test
    fun popupPageShowsItsButtonAtTheBottomCentre() {
        val (x, y) = buttonPlaces(ZmMeetingPopupPage(PopupPageController(), PageHost(), null), "Popup Bottom").single()
        assertEquals(0.5f, x, 0.01f)
        // The bottom button's centre lies in the lowest tenth of the page.
        assertTrue(y > 0.9f)
    }
}
