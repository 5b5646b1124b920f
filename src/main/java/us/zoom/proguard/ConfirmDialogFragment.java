/*
 * Non-cancelable confirm dialog with a positive and a negative button whose clicks go to a
 * ConfirmListener. showWithButtons creates it only for a ZMActivity host, sets the listener,
 * stores the title, message and button labels in the arguments and shows it. onCreateDialog reads
 * those arguments back to build an AlertDialog. A click with no listener set does nothing.
 */
package us.zoom.proguard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.uicommon.fragment.BaseDialogFragment;
import us.zoom.videomeetings.R;

public class ConfirmDialogFragment extends BaseDialogFragment {
    /**
     * Null until setOnButtonClickListener or onAttach sets it; it is not saved in the arguments.
     */
    private ConfirmListener buttonClickListener = null;

    public ConfirmDialogFragment() {
        // Fragment-level setCancelable(false) keeps back presses and outside touches from
        // dismissing the dialog, matching the builder setting below.
        setCancelable(false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A dialog restored after a rotation or a process restart has lost the listener that
        // show() set, so the host activity answers when it implements ConfirmListener.
        if (buttonClickListener == null && context instanceof ConfirmListener) {
            buttonClickListener = (ConfirmListener) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String title = null;
        String msg = null;
        String posText = null;
        String negText = null;

        Bundle bundle = getArguments();

        if (bundle != null) {
            title = bundle.getString("title");
            msg = bundle.getString("msg");
            posText = bundle.getString("posText");
            negText = bundle.getString("negText");
        }

        // An empty or missing positive label replaces both labels with defaults, even a negative
        // label that was supplied: posText "" with negText "Skip" shows the zm_btn_continue and
        // zm_btn_cancel strings.
        if (TextUtils.isEmpty(posText)) {
            posText = requireActivity().getString(R.string.zm_btn_continue);
            negText = requireActivity().getString(R.string.zm_btn_cancel);
        }

        final FragmentActivity activity = getActivity();
        return new AlertDialog.Builder(activity)
            .setCancelable(false)
            .setTitle(title)
            .setMessage(msg)
            .setNegativeButton(negText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (buttonClickListener != null) {
                        buttonClickListener.onNegativeClick();
                    }
                }
            })
            .setPositiveButton(posText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (buttonClickListener != null) {
                        buttonClickListener.onPositiveClick();
                    }
                }
            })
            .create();
    }

    public void setOnButtonClickListener(@NonNull ConfirmListener listener) {
        buttonClickListener = listener;
    }

    /**
     * Uses the zm_btn_continue and zm_btn_cancel strings as the button labels.
     */
    public static void show(@NonNull Context activity, @NonNull String title, @NonNull String text, @NonNull ConfirmListener listener) {
        showWithButtons(activity, title, text, activity.getString(R.string.zm_btn_continue), activity.getString(R.string.zm_btn_cancel), listener);
    }

    public static void showWithButtons(@NonNull Context activity, @NonNull String title, @NonNull String text, @NonNull String posText, @NonNull String negText, @NonNull ConfirmListener listener) {
        FragmentManager fragmentManager = null;
        if (activity instanceof ZMActivity) {
            fragmentManager = ((ZMActivity) activity).getSupportFragmentManager();
        }

        // A context that is not a ZMActivity gets no dialog, and the listener is never called.
        if (fragmentManager == null) {
            return;
        }

        ConfirmDialogFragment confirmDialog = new ConfirmDialogFragment();

        confirmDialog.setOnButtonClickListener(listener);
        // The keys title, msg, posText and negText must match the ones onCreateDialog reads.
        Bundle args = BundleUtils.of("title", title, "msg", text);
        args.putString("posText", posText);
        args.putString("negText", negText);
        confirmDialog.setArguments(args);
        // The class name is the fragment tag, and no existing dialog with that tag is looked up
        // first.
        confirmDialog.show(fragmentManager, ConfirmDialogFragment.class.getName());
    }
}
