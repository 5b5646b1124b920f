/*
 * Answers one participant's request to switch the AI companion on or off in a given meeting. agree
 * and decline both send the meeting id, requester id, request type and an accept flag through
 * AICompanionRequester.requestSwitch, then turn its int result into a MobileRTCSDKError via
 * SdkErrorMapper. An accepted, successful turn-on also records in shared conference storage that
 * the summary and AI companion were started by the local user, each only when its helper's
 * question privilege is not 2.
 */
package us.zoom.proguard;

import com.belrozo.videobox.confapp.meeting.datahelper.ConfMultiInstStorageManagerForJava;

import us.zoom.internal.jni.helper.ZoomMeetingSDKAICompanionHelper;
import us.zoom.internal.jni.helper.ZoomMeetingSDKSmartSummaryHelper;
import us.zoom.sdk.InMeetingAICompanionController;
import us.zoom.sdk.MobileRTCSDKError;

public class AICompanionSwitchHandler implements InMeetingAICompanionController.IAICompanionFeatureSwitchHandler {
    /**
     * 发送人
     */
    private long requestUserId;

    /**
     * false为关闭，true为打开
     */
    private boolean turnOn;

    private final String meetingId;
    private final AICompanionRequester handler;

    public AICompanionSwitchHandler(long requestUserId, boolean turnOn, String meetingId, AICompanionRequester handler) {
        this.requestUserId = requestUserId;
        this.turnOn = turnOn;
        this.meetingId = meetingId;
        this.handler = handler;
    }

    @Override
    public MobileRTCSDKError agree(boolean isMoreDetail) {
        int reqType = toRequestType(turnOn);

        int error = handler.requestSwitch(meetingId, requestUserId, reqType, /*接受*/true, isMoreDetail);

        // Nothing is recorded after a failed call or an accepted turn-off.
        if (SdkErrorMapper.isSuccess(error) && turnOn) {
            if (ZoomMeetingSDKSmartSummaryHelper.getInstance().getQuestionPrivilege() != 2) {
                ConfMultiInstStorageManagerForJava.getSharedStorage().setSummaryStartedByMySelf(true);
            }

            // This check is independent of the summary one above, so either flag, both or neither
            // may be set.
            if (ZoomMeetingSDKAICompanionHelper.getInstance().getQuestionPrivilege() != 2) {
                ConfMultiInstStorageManagerForJava.getSharedStorage().setAICompinoinStartedByMySelf(true);
            }
        }
        return SdkErrorMapper.toSdkError(error, "agree");
    }

    @Override
    public MobileRTCSDKError decline() {
        // Declining always passes false for the detail flag.
        int error = handler.requestSwitch(meetingId, requestUserId, toRequestType(turnOn), /*拒绝*/false, false);
        return SdkErrorMapper.toSdkError(error, "decline");
    }

    @Override
    public long getRequestUserID() {
        return requestUserId;
    }

    @Override
    public boolean isTurnOn() {
        return turnOn;
    }

    /**
     * 根据是打开还是关闭action来选定request的type
     *
     * @param on true代表打开（type=2），false代表关闭（type=1）
     * @return 返回对应的type
     */
    private int toRequestType(boolean on) {
        return on ? 2 : 1;
    }
}
