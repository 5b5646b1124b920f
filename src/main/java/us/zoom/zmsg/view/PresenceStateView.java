/*
 * Image view subclass adding only the constructor that layout inflation calls, and no behaviour.
 */
package us.zoom.zmsg.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PresenceStateView extends AppCompatImageView {
    public PresenceStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
