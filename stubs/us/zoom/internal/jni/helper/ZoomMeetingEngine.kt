// Stand-in for the native meeting engine (not rebuilt): the meeting it is in, the question
// privileges of its AI Companion and smart summary, and the side that receives switch requests.
package us.zoom.internal.jni.helper

import us.zoom.proguard.AICompanionRequester
import us.zoom.proguard.SdkErrorMapper

object ZoomMeetingEngine : AICompanionRequester {
    var meetingId: String? = null
    var aiCompanionQuestionPrivilege = 0
    var smartSummaryQuestionPrivilege = 0

    /** Success for a request about the meeting the engine is in; wrong usage for any other. */
    override fun requestSwitch(meetingId: String?, userId: Long, requestType: Int, accept: Boolean, moreDetail: Boolean): Int =
        if (meetingId != null && meetingId == this.meetingId) SdkErrorMapper.ERROR_SUCCESS else SdkErrorMapper.ERROR_WRONG_USAGE
}

class ZoomMeetingSDKAICompanionHelper private constructor() {
    fun getQuestionPrivilege(): Int = ZoomMeetingEngine.aiCompanionQuestionPrivilege

    companion object {
        private val instance = ZoomMeetingSDKAICompanionHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}

class ZoomMeetingSDKSmartSummaryHelper private constructor() {
    fun getQuestionPrivilege(): Int = ZoomMeetingEngine.smartSummaryQuestionPrivilege

    companion object {
        private val instance = ZoomMeetingSDKSmartSummaryHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
