/*
 * Groups profile creation in a class that cannot be instantiated. The nested Holder builds one
 * IProfile when Holder is first used, and that profile always reports the androidx.webkit default
 * profile name.
 */
package us.zoom.hybrid.profile;

import androidx.annotation.NonNull;
import androidx.webkit.Profile;

public final class ProfileFactory {
    /**
     * Private, so the class serves only as a namespace.
     */
    private ProfileFactory() {
    }

    /** The single default profile, for WebViews without multi-profile support. */
    public static final class Holder {
        private static final IProfile instance = new IProfile() {
            @NonNull
            @Override
            public String getName() {
                return Profile.DEFAULT_PROFILE_NAME;
            }
        };

        public static IProfile getInstance() {
            return instance;
        }
    }
}
