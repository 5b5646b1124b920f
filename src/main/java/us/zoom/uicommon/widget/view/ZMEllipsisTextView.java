package us.zoom.uicommon.widget.view;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text view that ellipsizes its end.
 */
public class ZMEllipsisTextView extends AppCompatTextView {
    public ZMEllipsisTextView(Context context) {
        super(context);
        // Single line comes first, because end ellipsizing only shows once the text is clipped to
        // one line.
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
