/*
 * Returns WelcomeActivity as the app's launcher activity class.
 */
package us.zoom.proguard;

import com.belrozo.videobox.WelcomeActivity;

public class LauncherActivityProvider {
    public static Class<?> getLauncherActivityClass() {
        return WelcomeActivity.class;
    }
}
