/*
 * Email dialog for a session, built on BaseEmailDialogFragment. show adds it under the tag
 * MMSessionEmailFragment when BaseDialogFragment.shouldShow allows, passing the session id and a
 * result request code in the arguments. The dialog comes from DialogHelper.createDialog with 0.7F.
 * Once the view exists it is padded at the bottom, installed as the AlertDialog's content and
 * resized through adjustDialogSize after every layout change.
 */
package us.zoom.proguard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import us.zoom.libtools.ZmBaseApplication;
import us.zoom.uicommon.fragment.BaseDialogFragment;
import us.zoom.videomeetings.R;

public class SessionEmailDialogFragment extends BaseEmailDialogFragment {

    public static void show(@NonNull FragmentManager fragmentManager, String sessionId, int requestCode) {
        if (BaseDialogFragment.shouldShow(fragmentManager, "MMSessionEmailFragment", null)) {
            SessionEmailDialogFragment sessionEmailFragment = new SessionEmailDialogFragment();
            Bundle args = new Bundle();
            args.putString("sessionId", sessionId);
            args.putInt("fragment_result_request_code", requestCode);
            sessionEmailFragment.setArguments(args);
            // showNow commits at once, so the fragment is already in the manager when show
            // returns.
            sessionEmailFragment.showNow(fragmentManager, "MMSessionEmailFragment");
        }
    }

    @Override
    public void dismiss() {
        // Dismissal goes through the base class's finishFragment(true) rather than
        // DialogFragment's own dismiss.
        super.finishFragment(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogHelper.createDialog(requireContext(), 0.7F);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context appContext = ZmBaseApplication.getAppContext();
        // Without an application context, the padding and the dialog setup are both skipped.
        if (appContext == null) {
            return;
        }
        view.setPadding(0, 0, 0, appContext.getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        final Dialog dialog = getDialog();
        // When the fragment is not shown as a dialog, the view stays out of the dialog and no
        // resize listener is added.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    adjustDialogSize(dialog);
                }
            });
        }

    }

}
