package us.zoom.proguard;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.uicommon.fragment.BaseDialogFragment;
import us.zoom.videomeetings.R;
import us.zoom.zmsg.ptapp.ZoomChatSession;
import us.zoom.zmsg.ptapp.ZoomMessenger;

/**
 * A dialog showing the email address of the chat session named by its sessionId argument.
 */
public class BaseEmailDialogFragment extends BaseDialogFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root must be a TextView, or this cast throws.
        TextView view = (TextView) inflater.inflate(R.layout.zm_email_dialog, container, false);
        Bundle args = getArguments();
        ZoomMessenger messenger = ChatInstProvider.get().getZoomMessenger();
        // No messenger, no arguments or an unknown session leaves the text as inflated.
        ZoomChatSession session = messenger == null || args == null ? null : messenger.getSessionById(args.getString("sessionId"));
        if (session != null) {
            view.setText(session.getEmail());
        }
        return view;
    }

    /** Closes the dialog, first delivering the fragment result for its request code when asked. */
    protected void finishFragment(boolean deliverResult) {
        // getParentFragmentManager throws when the fragment is not attached, hence isAdded.
        if (deliverResult && isAdded()) {
            Bundle args = getArguments();
            // Missing arguments or a missing key give request code 0, so the result goes under the
            // key "0".
            int requestCode = args == null ? 0 : args.getInt("fragment_result_request_code");
            getParentFragmentManager().setFragmentResult(String.valueOf(requestCode), new Bundle());
        }
        super.dismiss();
    }

    /** Fits the dialog's window to the screen width, up to 400dp, and to its content's height. */
    protected void adjustDialogSize(@NonNull Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            // At 1080px wide and density 3, 400dp is 1200px, so the width is 1080.
            int width = Math.min(getResources().getDisplayMetrics().widthPixels, DisplayUtils.dpToPx(requireContext(), 400F));
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
