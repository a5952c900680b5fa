/*
 * Opens the attachment-choice dialog on the form whenever the attach button is clicked; the form
 * builds that dialog itself the first time it is requested.
 */
package com.cyvotia.app381561.messagepostage;

import android.view.View;

final class AttachmentClickListener implements View.OnClickListener {
    private MessagePostageActivity activity;
    
    AttachmentClickListener(MessagePostageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        activity.showDialog(MessagePostageActivity.DIALOG_ATTACHMENT_CHOICE);
    }
}
