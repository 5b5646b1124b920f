package us.zoom.libtools.utils;

import android.content.Context;

import us.zoom.libtools.ZmBaseApplication;

public class ZmDeviceUtils {
    /** True on a tablet-sized screen: a smallest width of at least 600dp. */
    public static boolean isTabletNew() {
        // False while the application context is not set yet, whatever the screen.
        Context context = ZmBaseApplication.getAppContext();
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
