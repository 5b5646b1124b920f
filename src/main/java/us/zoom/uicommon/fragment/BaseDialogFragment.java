/*
 * Dialog fragment base with a static check that passes only while the fragment manager holds no
 * fragment under the given tag.
 */
package us.zoom.uicommon.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * The app's base dialog fragment.
 */
public class BaseDialogFragment extends AppCompatDialogFragment {
    public static boolean shouldShow(@NonNull FragmentManager fragmentManager, @NonNull String tag, @Nullable Bundle args) {
        return fragmentManager.findFragmentByTag(tag) == null;
    }
}
