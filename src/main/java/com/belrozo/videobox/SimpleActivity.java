/*
 * Hosts one fragment for a calling fragment. show packs a fragment class name and an argument
 * bundle into an explicit intent and starts this activity for a result, so the result returns to
 * the caller under its request code. onCreate reads both extras back, builds the fragment through
 * the fragment manager's factory and adds it over the content root.
 */
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import us.zoom.uicommon.activity.ZMActivity;

/**
 * Hosts one fragment, named by its class, with its arguments.
 */
public class SimpleActivity extends ZMActivity {
    private static final String EXTRA_FRAGMENT = "fragmentClass";
    private static final String EXTRA_ARGS = "fragmentArgs";

    /** The last three are the caller's display options; nothing here depends on them. */
    public static void show(@Nullable Fragment fragment, String fragmentClassName, Bundle args, int requestCode,
                            int displayMode, boolean fullScreen, int animation) {
        // Without a caller there is no context to build the intent from and no fragment to receive
        // the result, so nothing starts.
        if (fragment == null) {
            return;
        }
        Intent intent = new Intent(fragment.requireContext(), SimpleActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragmentClassName);
        intent.putExtra(EXTRA_ARGS, args);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment it already holds, and adding
        // another here would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT));
            fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGS));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }
}
