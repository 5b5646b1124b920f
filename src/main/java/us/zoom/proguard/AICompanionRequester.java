package us.zoom.proguard;

/**
 * Sends the answer to a participant's AI Companion switch request; returns the engine's error code.
 */
public interface AICompanionRequester {
    int requestSwitch(String meetingId, long userId, int requestType, boolean accept, boolean moreDetail);
}
