/*
 * Starts a message submission from the form's current text, attachment and URL, and shows the
 * progress dialog until the callback removes it.
 */
package com.cyvotia.app381561.messagepostage;

import android.view.View;

import com.cyvotia.app381561.util.AirplaneModeUtils;

final class SubmitClickListener implements View.OnClickListener {
    // The form that shows the result; a recreated form takes it over.
    MessagePostageActivity activity;
    
    SubmitClickListener(MessagePostageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        SubmitCallbackAdapter callback = new SubmitCallbackAdapter(this);
        // Registered on the form so that it, and the callback that points back to it, are carried
        // across a rotation.
        activity.pendingSubmit = this;
        activity.showDialog(MessagePostageActivity.DIALOG_PROGRESS);
        
        String currentMessageText = activity.messageText.getText().toString();
        MessageSubmitTask messageSubmitTask = new MessageSubmitTask(activity.url, currentMessageText, activity.attachment, callback);
        // When the settings allow untrusted SSL, the task uses the client from AirplaneModeUtils
        // instead of its default.
        if (activity.allowUntrustedSsl) {
            messageSubmitTask.setHttpClient(AirplaneModeUtils.createHttpClient());
        }
        messageSubmitTask.execute();
    }
}
