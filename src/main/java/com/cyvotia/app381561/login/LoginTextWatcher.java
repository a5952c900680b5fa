/*
 * Keeps the submit button enabled only while both the username and password fields contain
 * non-whitespace text. The one instance is attached to both fields, so afterTextChanged rechecks
 * both whichever field changed; the other two callbacks do nothing.
 */
package com.cyvotia.app381561.login;

import android.text.Editable;
import android.text.TextWatcher;

final class LoginTextWatcher implements TextWatcher {

    private LoginActivity activity;

    LoginTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable e) {
        String username = activity.usernameField.getText().toString();
        String password = activity.passwordField.getText().toString();
        String usernameTrim = null;
        if (username != null) usernameTrim = username.trim();
        String passwordTrim = null;
        if (password != null) passwordTrim = password.trim();
        // Example: a username of "  " trims to "" and disables the button even when the password
        // is "x".
        if (usernameTrim != null && usernameTrim.length() != 0 &&
                passwordTrim != null && passwordTrim.length() != 0) {
            activity.submitButton.setEnabled(true);
        } else {
            activity.submitButton.setEnabled(false);
        }
    }

}
