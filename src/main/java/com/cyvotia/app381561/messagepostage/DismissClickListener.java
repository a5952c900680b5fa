/*
 * Closes whichever dialog it is attached to; the form's outcome dialogs use it for their single
 * button, and it leaves the form unchanged.
 */
package com.cyvotia.app381561.messagepostage;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    private MessagePostageActivity activity;
    
    DismissClickListener(MessagePostageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
