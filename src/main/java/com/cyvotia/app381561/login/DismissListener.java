/*
 * Neutral-button handler for the login error dialog; a click just dismisses the dialog, leaving
 * the login screen as it was.
 */
package com.cyvotia.app381561.login;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

    private LoginActivity activity;

    DismissListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

}
