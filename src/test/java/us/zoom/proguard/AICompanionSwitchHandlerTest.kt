/*
 * Tests AICompanionSwitchHandler's agree and decline calls. The requester lambda logs every
 * request as a list of meeting id, user id, type, accept and the extra detail flag, then forwards
 * it to ZoomMeetingEngine.requestSwitch. The tests compare that log and the shared storage flags
 * that record whether the local user started the summary or the AI companion.
 */
package us.zoom.proguard

import com.belrozo.videobox.confapp.meeting.datahelper.ConfMultiInstStorageManagerForJava
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import us.zoom.internal.jni.helper.ZoomMeetingEngine
import us.zoom.sdk.MobileRTCSDKError

@RunWith(RobolectricTestRunner::class)
class AICompanionSwitchHandlerTest {
    private val storage = ConfMultiInstStorageManagerForJava.getSharedStorage()
    private val requests = mutableListOf<List<Any?>>()

    /** The engine stand-in, recording what it was sent. */
    private val engine = AICompanionRequester { meetingId, userId, type, accept, moreDetail ->
        requests.add(listOf(meetingId, userId, type, accept, moreDetail))
        // The forwarded call's value becomes the lambda's result.
        ZoomMeetingEngine.requestSwitch(meetingId, userId, type, accept, moreDetail)
    }

    /**
     * The engine's static fields and the shared storage outlive each test, so they are reset to an
     * in-meeting default before every test.
     */
    @Before
    fun inMeeting() {
        ZoomMeetingEngine.meetingId = "m1"
        ZoomMeetingEngine.aiCompanionQuestionPrivilege = 0
        ZoomMeetingEngine.smartSummaryQuestionPrivilege = 0
        storage.isSummaryStartedByMySelf = false
        storage.isAICompinoinStartedByMySelf = false
    }

    @Test
    fun agreeToTurnOnAcceptsAndRecordsWhoStartedIt() {
        val handler = AICompanionSwitchHandler(7, true, "m1", engine)
        assertEquals(7L, handler.requestUserID)
        assertTrue(handler.isTurnOn)
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, handler.agree(true))
        // Agreeing to turn on sends type 2 with accept true, and agree(true) sets the detail flag;
        // both started-by-me flags are then set.
        assertEquals(listOf("m1", 7L, 2, true, true), requests.single())
        assertTrue(storage.isSummaryStartedByMySelf)
        assertTrue(storage.isAICompinoinStartedByMySelf)
    }

    @Test
    fun agreeToTurnOffSendsTypeOneAndRecordsNothing() {
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, AICompanionSwitchHandler(7, false, "m1", engine).agree(false))
        // Agreeing to turn off sends type 1 with accept true and no detail, and sets no flags.
        assertEquals(listOf("m1", 7L, 1, true, false), requests.single())
        assertFalse(storage.isSummaryStartedByMySelf || storage.isAICompinoinStartedByMySelf)
    }

    @Test
    fun privilegeTwoLeavesItsRecordUnset() {
        // A summary question privilege of 2 leaves the summary flag unset while the AI companion
        // flag is still set; the reverse holds below.
        ZoomMeetingEngine.smartSummaryQuestionPrivilege = 2
        AICompanionSwitchHandler(7, true, "m1", engine).agree(false)
        assertFalse(storage.isSummaryStartedByMySelf)
        assertTrue(storage.isAICompinoinStartedByMySelf)
        storage.isAICompinoinStartedByMySelf = false
        ZoomMeetingEngine.smartSummaryQuestionPrivilege = 0
        ZoomMeetingEngine.aiCompanionQuestionPrivilege = 2
        AICompanionSwitchHandler(7, true, "m1", engine).agree(false)
        assertTrue(storage.isSummaryStartedByMySelf)
        assertFalse(storage.isAICompinoinStartedByMySelf)
    }

    @Test
    fun failedAgreeLeavesStorageUntouched() {
        // A handler for meeting "other" while the engine is in "m1" fails with SDKERR_WRONG_USAGE
        // and sets no flags.
        assertEquals(MobileRTCSDKError.SDKERR_WRONG_USAGE, AICompanionSwitchHandler(7, true, "other", engine).agree(false))
        assertFalse(storage.isSummaryStartedByMySelf || storage.isAICompinoinStartedByMySelf)
    }

    @Test
    fun declineSendsARefusal() {
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, AICompanionSwitchHandler(9, true, "m1", engine).decline())
        // Declining a turn-on request sends type 2 with accept false.
        assertEquals(listOf("m1", 9L, 2, false, false), requests.single())
    }
}
