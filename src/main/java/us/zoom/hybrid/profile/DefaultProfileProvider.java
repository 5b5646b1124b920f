/*
 * Fallback provider that holds a single IProfile, taken from ProfileFactory.Holder when the one
 * instance in the nested holder class is built. Both lookups ignore the name and return that
 * profile, the name list contains only its name, and deletion always returns false.
 */
package us.zoom.hybrid.profile;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

import us.zoom.proguard.ProfileProvider;

final class DefaultProfileProvider implements ProfileProvider {
    private final IProfile profile;

    public static class DefaultProfileProviderHolder {
        private static final DefaultProfileProvider instance = new DefaultProfileProvider();

        public static DefaultProfileProvider getInstance() {
            return instance;
        }
    }

    private DefaultProfileProvider() {
        this.profile = ProfileFactory.Holder.getInstance();
    }

    @Override
    public List<String> getProfileNames() {
        return Arrays.asList(profile.getName());
    }

    @Override
    public IProfile getProfile(@NonNull String name) {
        return profile;
    }

    @Override
    public IProfile getOrCreateProfile(@NonNull String name) {
        return profile;
    }

    @Override
    public boolean deleteProfile(@NonNull String name) {
        return false;
    }
}
