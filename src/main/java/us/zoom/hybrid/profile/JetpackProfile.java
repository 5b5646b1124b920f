/*
 * Adapts an androidx.webkit Profile to IProfile by wrapping it and passing its name through
 * unchanged.
 */
package us.zoom.hybrid.profile;

import androidx.annotation.NonNull;
import androidx.webkit.Profile;

/**
 * An androidx.webkit profile.
 */
public final class JetpackProfile implements IProfile {
    private final Profile profile;

    public JetpackProfile(@NonNull Profile profile) {
        this.profile = profile;
    }

    @NonNull
    @Override
    public String getName() {
        return profile.getName();
    }
}
