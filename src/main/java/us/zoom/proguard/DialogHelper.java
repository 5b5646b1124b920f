package us.zoom.proguard;

import android.content.Context;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

public class DialogHelper {
    /** An empty AlertDialog whose window dims what lies behind it by dimAmount. */
    public static AlertDialog createDialog(Context context, float dimAmount) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        Window window = dialog.getWindow();
        if (window != null) {
            // dimAmount runs from 0, no dimming, to 1, fully dark.
            window.setDimAmount(dimAmount);
        }
        return dialog;
    }
}
