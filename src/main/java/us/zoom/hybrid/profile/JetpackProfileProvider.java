/*
 * Adapts androidx.webkit ProfileStore to ProfileProvider, wrapping each store Profile in a new
 * JetpackProfile on every call, and each method fetches ProfileStore.getInstance() afresh. Listing
 * and lookup rethrow UnsupportedOperationException so WebProfileRouter can switch to the default
 * provider. Creation and deletion swallow every exception, that one included, and return null or
 * false.
 */
package us.zoom.hybrid.profile;

import androidx.annotation.NonNull;
import androidx.webkit.Profile;
import androidx.webkit.ProfileStore;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.ProfileProvider;

final class JetpackProfileProvider implements ProfileProvider {

    public static class JetpackProfileProviderHolder {
        private static final JetpackProfileProvider instance = new JetpackProfileProvider();

        public static JetpackProfileProvider getInstance() {
            return instance;
        }
    }


    private JetpackProfileProvider() {
    }

    @Override
    public List<String> getProfileNames() {
        try {
            ProfileStore profileStore = ProfileStore.getInstance();
            return profileStore.getAllProfileNames();
        } catch (UnsupportedOperationException e) {
            // An unsupported store is left to WebProfileRouter, which falls back to the default profile.
            throw e;
        } catch (Exception e) {
            // Any other failure reads as a store with no profiles.
            return new ArrayList<>();
        }
    }

    @Override
    public IProfile getProfile(@NonNull String name) {
        try {
            ProfileStore profileStore = ProfileStore.getInstance();
            Profile p = profileStore.getProfile(name);
            if (p != null) {
                return new JetpackProfile(p);
            }
        } catch (UnsupportedOperationException e) {
            throw e;
        } catch (Exception e) {
        }
        // Null covers both a name the store does not hold and a lookup that failed for another
        // reason.
        return null;
    }

    @Override
    public IProfile getOrCreateProfile(@NonNull String name) {
        try {
            ProfileStore profileStore = ProfileStore.getInstance();
            Profile p = profileStore.getOrCreateProfile(name);
            return new JetpackProfile(p);
        } catch (Exception e) {
        }
        // Unlike getProfile, an unsupported store also ends here, so WebProfileRouter can only
        // detect it by the null result.
        return null;
    }

    @Override
    public boolean deleteProfile(@NonNull String name) {
        try {
            ProfileStore profileStore = ProfileStore.getInstance();
            return profileStore.deleteProfile(name);
        } catch (Exception e) {
        }
        return false;
    }
}
