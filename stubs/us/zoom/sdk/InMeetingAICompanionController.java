// Stand-in for the meeting SDK's AI Companion controller (outside code): the switch-request handler type.
package us.zoom.sdk;

public interface InMeetingAICompanionController {
    interface IAICompanionFeatureSwitchHandler {
        MobileRTCSDKError agree(boolean isMoreDetail);

        MobileRTCSDKError decline();

        long getRequestUserID();

        boolean isTurnOn();
    }
}
