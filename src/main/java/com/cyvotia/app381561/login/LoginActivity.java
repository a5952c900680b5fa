/*
 * Login screen: onCreate loads a required non-blank URL, wires a shared text watcher that gates
 * the submit button, and attaches a click listener that runs the login in the background. Dialog 0
 * shows progress and dialog 1 shows the message for the stored errorCode. The listener of a
 * running login is kept across configuration changes so its result reaches the new instance.
 */
package com.cyvotia.app381561.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.R;
import com.cyvotia.app381561.activity.BaseActivity;

import java.security.InvalidParameterException;

public class LoginActivity extends BaseActivity {

    /**
     * Login endpoint; non-blank once onCreate returns, and written to saved state so a recreated
     * screen gets it back.
     */
    String url;

    EditText usernameField;

    EditText passwordField;

    Button submitButton;

    /**
     * Read once in onCreate from the app settings; when true each login task gets a client from
     * AirplaneModeUtils.createHttpClient instead of its default.
     */
    boolean allowUntrustedSsl;

    /**
     * One of the LoginTask error constants, set by the result listener just before the error
     * dialog is shown.
     */
    int errorCode;

    /**
     * The click whose login is under way. A recreated screen (rotation) takes it over, so that the
     * result reaches the screen that shows its progress dialog.
     */
    LoginClickListener pendingLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh launch must carry the URL extra or InvalidParameterException is thrown; after
        // recreation the saved copy is used instead.
        if (savedInstanceState == null) {
            Intent launchIntent = getIntent();
            if (launchIntent.hasExtra("com.cyvotia.app381561.UiExtra.URL")) {
                url = launchIntent.getStringExtra("com.cyvotia.app381561.UiExtra.URL");
            } else {
                throw new InvalidParameterException();
            }
        } else {
            url = savedInstanceState.getString("com.cyvotia.app381561.UiExtra.URL");
        }
        // Both paths end here: a null, empty or whitespace-only URL such as "  " also throws.
        if (url == null || url.trim().length() == 0) {
            throw new InvalidParameterException();
        }
        allowUntrustedSsl = ModuleManager.getInstance().getConfiguration().getSettings().isAllowUntrustedSsl();
        setContentView(R.layout.login_activity);
        usernameField = (EditText) findViewById(R.id.login_activity_username_field);
        passwordField = (EditText) findViewById(R.id.login_activity_password_field);
        submitButton = (Button) findViewById(R.id.login_activity_submission_button);
        LoginTextWatcher textWatcher = new LoginTextWatcher(this);
        usernameField.addTextChangedListener(textWatcher);
        passwordField.addTextChangedListener(textWatcher);
        submitButton.setOnClickListener(new LoginClickListener(this));
        // Null on a fresh start; after a configuration change it is the listener handed back from
        // onRetainNonConfigurationInstance, repointed at this instance so its later callbacks use
        // the new fields and dialogs.
        pendingLogin = (LoginClickListener) getLastNonConfigurationInstance();
        if (pendingLogin != null) {
            pendingLogin.activity = this;
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return pendingLogin;
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("com.cyvotia.app381561.UiExtra.URL", url);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // An id other than 0 or 1 matches neither case and returns null.
        switch (id) {
            case 0: {
                dialog = new ProgressDialog(this);
                ProgressDialog progressDialog = (ProgressDialog) dialog;
                progressDialog.setMessage(getString(R.string.login_activity_progress_dialog_notification));
                // Back cannot cancel it, so it stays until the result listener removes it.
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                break;
            }
            // Dialog 1 is the error notice. errorCode is read when it is built, so it must be
            // assigned before showDialog(1), and a built one removed first.
            case 1: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                String dialogTitle;
                switch (errorCode) {
                    case LoginTask.NOT_EXISTING_ACCOUNT_ERROR: {
                        dialogTitle = getString(R.string.login_activity_invalid_credentials_error_notification);
                        break;
                    }
                    case LoginTask.NETWORK_ERROR: {
                        dialogTitle = getString(R.string.login_activity_network_error_notification);
                        break;
                    }
                    case LoginTask.SECURE_CONNECTION_ERROR: {
                        dialogTitle = getString(R.string.login_activity_secure_connection_error_notification);
                        break;
                    }
                    case LoginTask.SERVER_ERROR: {
                        dialogTitle = getString(R.string.login_activity_server_error_notification);
                        break;
                    }
                    // Any code not listed, including 0 when no error has been stored yet, gets the
                    // general message.
                    default: {
                        dialogTitle = getString(R.string.login_activity_general_error_notification);
                        break;
                    }
                }
                builder.setMessage(dialogTitle);
                builder.setNeutralButton(getString(R.string.outcome_dialog_single_button_caption),
                        new DismissListener(this));
                dialog = builder.create();
                break;
            }
        }
        return dialog;
    }

}
