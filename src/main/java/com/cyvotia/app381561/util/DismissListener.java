package com.cyvotia.app381561.util;

import android.content.DialogInterface;

/**
 * Dismiss a dialog when its positive button is clicked.
 * 
 */

final class DismissListener implements DialogInterface.OnClickListener {

    private Marker callback = null;

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Dismisses for any button; which is ignored.
        dialog.dismiss();
    }
}
