/*
 * Carries a submission's outcome back to the form. Success shows the success dialog and clears the
 * text, the attachment and its indicator; failure stores the code and shows the error dialog. It
 * reaches the form through its SubmitClickListener, so it follows that listener to a recreated
 * form.
 */
package com.cyvotia.app381561.messagepostage;

import android.view.View;

import com.cyvotia.app381561.Callback;

final class SubmitCallbackAdapter implements Callback {
    private SubmitClickListener owner;
    
    SubmitCallbackAdapter(SubmitClickListener owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onComplete() {
        // Removing the progress dialog, rather than only dismissing it, discards it, so the next
        // click builds a fresh one.
        owner.activity.removeDialog(MessagePostageActivity.DIALOG_PROGRESS);
        owner.activity.showDialog(MessagePostageActivity.DIALOG_SUCCESS);
        
        owner.activity.messageText.setText("");
        owner.activity.attachment = null;
        owner.activity.attachmentIndicator.setVisibility(View.GONE);
    }
    
    @Override
    public final void onProgress(int errorCode) {
        owner.activity.errorCode = errorCode;
        owner.activity.removeDialog(MessagePostageActivity.DIALOG_PROGRESS);
        // The error dialog is built anew, as its text depends on the error code.
        owner.activity.removeDialog(MessagePostageActivity.DIALOG_ERROR);
        owner.activity.showDialog(MessagePostageActivity.DIALOG_ERROR);
    }
}
