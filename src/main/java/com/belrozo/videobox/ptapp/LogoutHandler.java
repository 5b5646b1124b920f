package com.belrozo.videobox.ptapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Signs the account out through the sign-in service, then runs the callback on the main thread.
 */
public class LogoutHandler {
    private static final LogoutHandler instance = new LogoutHandler();

    public static LogoutHandler getInstance() {
        return instance;
    }

    public void startLogout(Context context, Runnable callback, int reason) {
        SignInService.INSTANCE.logout();
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
