/*
 * Builds one single-line, end-ellipsized text view in its constructor, adds it as a child and
 * hands that same view out.
 */
package us.zoom.zmsg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import us.zoom.uicommon.widget.view.ZMEllipsisTextView;
import us.zoom.zmsg.ptapp.MessengerInst;

/**
 * A chat session's title line; holds the title text view.
 */
public class ZmSessionBriefInfoTitleView extends LinearLayout {
    private final ZMEllipsisTextView titleTextView;

    public ZmSessionBriefInfoTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleTextView = new ZMEllipsisTextView(context);
        addView(titleTextView);
    }

    /**
     * Gives the view made in the constructor whatever messenger is passed, null included.
     */
    public ZMEllipsisTextView getTitleTextView(MessengerInst messengerInstance) {
        return titleTextView;
    }
}
