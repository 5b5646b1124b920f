/*
 * Turns an engine result code into a MobileRTCSDKError, logging each non-zero code as a warning
 * with the caller's action name.
 */
package us.zoom.proguard;

import us.zoom.sdk.MobileRTCSDKError;

/**
 * Maps the meeting engine's error codes to the SDK's errors.
 */
public class SdkErrorMapper {
    private static final String TAG = "SdkErrorMapper";
    public static final int ERROR_SUCCESS = 0;
    public static final int ERROR_WRONG_USAGE = 1;

    public static boolean isSuccess(int code) {
        return code == ERROR_SUCCESS;
    }

    public static MobileRTCSDKError toSdkError(int code, String action) {
        if (isSuccess(code)) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
        Logger.warn(TAG, action + " failed: " + code);
        // Only 1 maps to wrong usage; every other non-zero code, negative ones included, becomes
        // SDKERR_OTHER_ERROR, so 5 gives other error.
        return code == ERROR_WRONG_USAGE ? MobileRTCSDKError.SDKERR_WRONG_USAGE : MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }
}
