/*
 * Builds one row of a chat session list: each constructor inflates a fixed layout into this
 * LinearLayout and caches its child views in package-visible fields. Other code then fills those
 * fields with session data.
 */
package us.zoom.zimmsg.chatlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrozo.videobox.view.AvatarView;

import us.zoom.proguard.ChatInstProvider;
import us.zoom.uicommon.widget.view.ZMEllipsisTextView;
import us.zoom.videomeetings.R;
import us.zoom.zmsg.view.PresenceStateView;
import us.zoom.zmsg.view.ZmSessionBriefInfoTitleView;

public class MMChatListItemView extends LinearLayout {

    /**
     * Each field is set once in initViews and is null if the inflated layout has no view with the
     * matching id.
     */
    ZMEllipsisTextView sessionTitle;
    TextView messageText;
    TextView timeText;
    TextView noteBubble;
    PresenceStateView presenceView;
    ImageView e2eFlagView;
    ImageView bellView;
    ImageView mutedView;
    View unreadBubble;
    ImageView errorView;
    TextView atView;
    ZmSessionBriefInfoTitleView sessionTitleView;
    AvatarView avatarView;

    public MMChatListItemView(Context context) {
        super(context);
        // All three constructors end here, so the children exist however the view is created, from
        // code or from XML.
        initViews();
    }

    public MMChatListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MMChatListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Passing this as root attaches the layout's children to this view, which is why the
        // findViewById calls below can find them.
        View.inflate(getContext(), R.layout.zm_mm_chat_session_list_item, this);

        avatarView = findViewById(R.id.avatarView);
        messageText = findViewById(R.id.txtMessage);
        timeText = findViewById(R.id.txtTime);
        noteBubble = findViewById(R.id.txtNoteBubble);
        presenceView = findViewById(R.id.imgPresence);
        e2eFlagView = findViewById(R.id.imgE2EFlag);
        bellView = findViewById(R.id.imgBell);
        mutedView = findViewById(R.id.ivMutedInNewStyle);
        unreadBubble = findViewById(R.id.unreadBubble);
        errorView = findViewById(R.id.imgErrorMessage);

        atView = findViewById(R.id.txtAt);

        sessionTitleView = findViewById(R.id.sessionListItemTitleView);
        // If the title view is missing, sessionTitle is left null.
        if (sessionTitleView != null) {
            sessionTitle = sessionTitleView.getTitleTextView(ChatInstProvider.get());
        }
    }
}
