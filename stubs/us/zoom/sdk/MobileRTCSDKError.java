// Stand-in for the meeting SDK's error type (outside code): success and the errors the mapper gives.
package us.zoom.sdk;

public enum MobileRTCSDKError {
    SDKERR_SUCCESS,
    SDKERR_WRONG_USAGE,
    SDKERR_OTHER_ERROR
}
