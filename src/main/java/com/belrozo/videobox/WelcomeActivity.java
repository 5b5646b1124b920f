/*
 * Starts this launcher activity from the given context through an explicit intent that names it.
 */
package com.belrozo.videobox;

import android.content.Context;
import android.content.Intent;

import us.zoom.uicommon.activity.ZMActivity;

/**
 * The launcher activity.
 */
public class WelcomeActivity extends ZMActivity {
    public static void show(Context context, boolean reserved1, boolean reserved2) {
        context.startActivity(new Intent(context, WelcomeActivity.class));
    }
}
