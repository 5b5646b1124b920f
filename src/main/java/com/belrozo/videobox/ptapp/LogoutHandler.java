package com.belrozo.videobox.ptapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import us.zoom.proguard.BiometricProtector;

/**
 * Signs the account out through the sign-in service and restarts the biometric lock's retries, then
 * runs the callback on the main thread.
 */
public class LogoutHandler {
    private static final LogoutHandler instance = new LogoutHandler();

    public static LogoutHandler getInstance() {
        return instance;
    }

    /**
     * context and reason are not read. The callback is posted, never run inline, so it runs after
     * this returns, even on the main thread.
     */
    public void startLogout(Context context, Runnable callback, int reason) {
        SignInService.INSTANCE.logout();
        BiometricProtector.INSTANCE.resetRetries();
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
