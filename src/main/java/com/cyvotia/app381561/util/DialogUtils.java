package com.cyvotia.app381561.util;

import android.app.AlertDialog;
import android.content.Context;

import com.cyvotia.app381561.R;
import com.cyvotia.app381561.error.ErrorReporter;

/**
 * Utility methods to assist displaying dialogs.
 */
public final class DialogUtils {

    /**
     * Show an error dialog with an 'OK' button. The dialog uses a pre-defined
     * error title.
     * 
     * @param context for the dialog
     * @param message in the dialog
     */
    public static final void showErrorDialog(Context context,
            CharSequence message) {

        // Failures building or showing the dialog, such as a context that cannot host a window,
        // are reported, not thrown.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            // Not cancelable, so the back key does not close it; only OK does.
            builder.setMessage(message)
                    .setTitle("Error")
                    .setIcon(R.drawable.error)
                    .setCancelable(false)
                    .setPositiveButton(
                            "OK",
                            new DismissListener());

            AlertDialog dialog = builder.create();
            dialog.show();

        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
