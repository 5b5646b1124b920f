/*
 * Base activity keeping a static list of its live instances: onCreate appends each one after the
 * superclass has run, onDestroy removes it before, and the static getters read the count and an
 * entry.
 */
package us.zoom.uicommon.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's base activity. Live instances are kept in the in-process stack, oldest first.
 */
public class ZMActivity extends AppCompatActivity {
    private static final List<ZMActivity> inProcessStack = new ArrayList<>();

    public static int getInProcessActivityCountInStack() {
        return inProcessStack.size();
    }

    @Nullable
    public static ZMActivity getInProcessActivityInStackAt(int index) {
        // Out-of-range indexes such as -1 or the count itself give null instead of throwing.
        return index >= 0 && index < inProcessStack.size() ? inProcessStack.get(index) : null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inProcessStack.add(this);
    }

    @Override
    protected void onDestroy() {
        inProcessStack.remove(this);
        super.onDestroy();
    }
}
