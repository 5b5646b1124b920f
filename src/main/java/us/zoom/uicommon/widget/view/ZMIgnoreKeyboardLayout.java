/*
 * FrameLayout subclass adding only the context-and-attributes constructor that layout inflation
 * calls.
 */
package us.zoom.uicommon.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A screen's content container.
 */
public class ZMIgnoreKeyboardLayout extends FrameLayout {
    public ZMIgnoreKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
