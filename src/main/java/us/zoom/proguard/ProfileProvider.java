/*
 * Interface for listing profile names and for finding, creating on demand and deleting a named
 * profile; finding and creating may give null.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import us.zoom.hybrid.profile.IProfile;

public interface ProfileProvider {
    List<String> getProfileNames();

    @Nullable
    IProfile getProfile(@NonNull String name);

    @Nullable
    IProfile getOrCreateProfile(@NonNull String name);

    boolean deleteProfile(@NonNull String name);
}
