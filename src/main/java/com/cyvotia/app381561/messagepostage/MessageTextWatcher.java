/*
 * Keeps the form's submit button enabled only while the message has non-blank text, which mirrors
 * the check MessageSubmitTask makes in its constructor.
 */
package com.cyvotia.app381561.messagepostage;

import android.text.Editable;
import android.text.TextWatcher;

final class MessageTextWatcher implements TextWatcher {
    private MessagePostageActivity activity;
    
    MessageTextWatcher(MessagePostageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void afterTextChanged(Editable editable) {
        String currentMessageText = editable.toString();
        // Runs after every edit; for example "  " trims to empty and disables the button, while "a
        // " enables it.
        if (currentMessageText == null || currentMessageText.trim().length() == 0) {
            activity.submitButton.setEnabled(false);
        } else {
            activity.submitButton.setEnabled(true);
        }
    }
    
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
