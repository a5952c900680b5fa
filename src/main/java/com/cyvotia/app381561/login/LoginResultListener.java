/*
 * Delivers a LoginTask outcome to whichever screen the click listener points at when the callback
 * runs, not when the task started. Success replaces the login screen with the main screen; failure
 * records the code and swaps the progress dialog for the error dialog.
 */
package com.cyvotia.app381561.login;

import android.content.Intent;

import com.cyvotia.app381561.Callback;
import com.cyvotia.app381561.activity.MainActivity;

final class LoginResultListener implements Callback {

    private LoginClickListener clickListener;

    LoginResultListener(LoginClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onComplete() {
        Intent intent = new Intent(clickListener.activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        clickListener.activity.startActivity(intent);
        clickListener.activity.finish();
        clickListener.activity.overridePendingTransition(0, 0);
    }

    @Override
    public final void onProgress(int errorCode) {
        if (errorCode == LoginTask.NOT_EXISTING_ACCOUNT_ERROR) {
            // setText fires the shared text watcher, so clearing the password also disables the
            // submit button.
            clickListener.activity.passwordField.setText("");
        }
        clickListener.activity.errorCode = errorCode;
        clickListener.activity.removeDialog(0);
        // The error dialog is built anew, as its text depends on the error code.
        clickListener.activity.removeDialog(1);
        clickListener.activity.showDialog(1);
    }

}
