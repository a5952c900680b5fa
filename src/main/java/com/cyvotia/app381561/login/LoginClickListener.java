/*
 * Submit-button handler that starts one LoginTask per click with the typed credentials and the
 * screen's URL, recording itself as the screen's pending login.
 */
package com.cyvotia.app381561.login;

import android.view.View;

import com.cyvotia.app381561.util.AirplaneModeUtils;

final class LoginClickListener implements View.OnClickListener {

    // The screen that shows the result; a recreated screen takes it over.
    LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LoginResultListener resultListener = new LoginResultListener(this);
        // Registered before the task runs so a configuration change mid-login keeps this listener,
        // and through it the result listener, reachable.
        activity.pendingLogin = this;
        activity.showDialog(0);
        String username = activity.usernameField.getText().toString();
        String password = activity.passwordField.getText().toString();
        LoginTask task = new LoginTask(activity.url, username, password, resultListener);
        if (activity.allowUntrustedSsl) {
            task.setHttpClient(AirplaneModeUtils.createHttpClient());
        }
        task.execute();
    }

}
