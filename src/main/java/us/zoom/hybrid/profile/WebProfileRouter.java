/*
 * Public entry point that picks a profile provider on each call. When WebViewFeature reports
 * MULTI_PROFILE it asks the Jetpack provider. When the feature is absent, or that call throws
 * UnsupportedOperationException, it logs a warning and asks the single-profile default provider
 * instead. The router and both providers are singletons reached through nested holder classes.
 */
package us.zoom.hybrid.profile;

import androidx.annotation.NonNull;

import java.util.List;

import androidx.webkit.WebViewFeature;
import us.zoom.proguard.Logger;
import us.zoom.proguard.ProfileProvider;

public final class WebProfileRouter implements ProfileProvider {
    private final static String TAG = "WebProfileCompat";

    public static class WebProfileRouterHolder {
        private static final WebProfileRouter instance = new WebProfileRouter();

        public static WebProfileRouter getInstance() {
            return instance;
        }
    }

    private WebProfileRouter() {
    }

    @Override
    public List<String> getProfileNames() {
        // The feature is queried on every call, not cached.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.MULTI_PROFILE)) {
            try {
                return JetpackProfileProvider.JetpackProfileProviderHolder.getInstance().getProfileNames();
            } catch (UnsupportedOperationException e) {
                Logger.warn(TAG, e.getMessage());
            }
        }
        return DefaultProfileProvider.DefaultProfileProviderHolder.getInstance().getProfileNames();
    }

    @Override
    public IProfile getProfile(@NonNull String name) {
        if (WebViewFeature.isFeatureSupported(WebViewFeature.MULTI_PROFILE)) {
            try {
                // A null from Jetpack for an unknown name is returned as is; only an exception
                // switches to the default profile.
                return JetpackProfileProvider.JetpackProfileProviderHolder.getInstance().getProfile(name);
            } catch (UnsupportedOperationException e) {
                Logger.warn(TAG, e.getMessage());
            }
        }
        return DefaultProfileProvider.DefaultProfileProviderHolder.getInstance().getProfile(name);
    }

    @Override
    public IProfile getOrCreateProfile(@NonNull String name) {
        IProfile profile = null;
        if (WebViewFeature.isFeatureSupported(WebViewFeature.MULTI_PROFILE)) {
            try {
                profile = JetpackProfileProvider.JetpackProfileProviderHolder.getInstance().getOrCreateProfile(name);
            } catch (UnsupportedOperationException e) {
                Logger.warn(TAG, e.getMessage());
            }
        }
        // This null check is the only fallback path for creation, since the Jetpack provider turns
        // every exception, unsupported ones too, into null; the default provider then returns its
        // single profile whatever the name.
        if (profile == null) {
            profile = DefaultProfileProvider.DefaultProfileProviderHolder.getInstance().getOrCreateProfile(name);
        }
        return profile;
    }

    @Override
    public boolean deleteProfile(@NonNull String name) {
        if (WebViewFeature.isFeatureSupported(WebViewFeature.MULTI_PROFILE)) {
            try {
                return JetpackProfileProvider.JetpackProfileProviderHolder.getInstance().deleteProfile(name);
            } catch (UnsupportedOperationException e) {
                Logger.warn(TAG, e.getMessage());
            }
        }
        // The default provider never deletes, so this path always yields false.
        return DefaultProfileProvider.DefaultProfileProviderHolder.getInstance().deleteProfile(name);
    }
}
