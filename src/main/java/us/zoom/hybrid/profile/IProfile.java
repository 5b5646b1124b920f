package us.zoom.hybrid.profile;

import androidx.annotation.NonNull;

/**
 * A WebView profile.
 */
public interface IProfile {
    /**
     * Never null, per the annotation, so callers may use it without a check.
     */
    @NonNull
    String getName();
}
