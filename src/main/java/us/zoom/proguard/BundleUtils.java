/*
 * Builds new string bundles of one or two key-value pairs; if the second key repeats the first,
 * its value replaces the first value.
 */
package us.zoom.proguard;

import android.os.Bundle;

import androidx.annotation.NonNull;

public class BundleUtils {
    @NonNull
    public static Bundle of(String key1, String value1, String key2, String value2) {
        Bundle bundle = createBundle(key1, value1);
        bundle.putString(key2, value2);
        return bundle;
    }

    @NonNull
    public static Bundle createBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
