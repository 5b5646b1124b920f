/*
 * Stores the application context in a static field when the application is created, so
 * getAppContext returns null until onCreate has run.
 */
package us.zoom.libtools;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Nullable;

public class ZmBaseApplication extends Application {
    @Nullable
    private static Context appContext;

    @Nullable
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
