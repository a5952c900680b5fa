/*
 * Lets the user write a message, optionally attach a gallery or camera picture, and post it to the
 * URL given by the launching intent. The listeners and watcher in this package hold the form and
 * use its package-visible fields: the text watcher enables the submit button, the attachment
 * listeners lead to onActivityResult setting attachment, and the submit listener starts a
 * MessageSubmitTask whose callback shows the success or error dialog. Dialogs are built on demand
 * in onCreateDialog by id, so errorCode must be set before the error dialog is built. Across a
 * rotation, the URL and attachment path travel in the saved state, while the pending submit
 * listener is passed on as the non-configuration instance.
 */
package com.cyvotia.app381561.messagepostage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.R;
import com.cyvotia.app381561.activity.BaseActivity;
import com.cyvotia.app381561.cachedir.ExternalFilesDirCheck;

import java.io.File;
import java.security.InvalidParameterException;

public class MessagePostageActivity extends BaseActivity {
    /**
     * Dialog ids passed to showDialog and removeDialog; onCreateDialog returns null for any other
     * id.
     */
    static final int DIALOG_ATTACHMENT_CHOICE = 2;
    static final int DIALOG_PROGRESS = 3;
    static final int DIALOG_SUCCESS = 4;
    static final int DIALOG_ERROR = 5;
    
    /**
     * Request codes for startActivityForResult, which onActivityResult uses to tell a camera shot
     * from a gallery pick.
     */
    static final int REQUEST_ATTACHMENT_CHOICE_CAMERA = 0;
    static final int REQUEST_ATTACHMENT_CHOICE_GALLERY = 1;
    
    /**
     * Target of the post, taken from the launching intent or the saved state; onCreate throws on a
     * null or blank value.
     */
    String url;
    /**
     * Read once in onCreate from the settings; SubmitClickListener checks it to swap the task's
     * HTTP client.
     */
    boolean allowUntrustedSsl;
    
    EditText messageText;
    private Button attachmentButton;
    ImageView attachmentIndicator;
    Button submitButton;
    
    /**
     * The picture sent with the next message, or null for none; the success callback clears it.
     */
    File attachment;
    
    /**
     * Fixed path the camera writes to, reused for every shot, so a new shot replaces the previous
     * picture.
     */
    File cameraPictureFile;
    
    /**
     * Code from the last failed submission, set by SubmitCallbackAdapter before the error dialog
     * is built; it picks that dialog's text.
     */
    int errorCode;
    
    /**
     * The click whose message is being sent. A recreated form (rotation) takes it over, so that
     * the result reaches the form that shows its progress dialog.
     */
    SubmitClickListener pendingSubmit;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start the URL must come as an intent extra; on recreation, the URL and the
        // attachment path are read back from what onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent.hasExtra("com.cyvotia.app381561.UiExtra.URL")) {
                url = intent.getStringExtra("com.cyvotia.app381561.UiExtra.URL");
            } else {
                throw new InvalidParameterException();
            }
        } else {
            url = savedInstanceState.getString("com.cyvotia.app381561.UiExtra.URL");
            
            String attachmentPicturePath = savedInstanceState.getString("attachment_picture_file_path");
            if (attachmentPicturePath != null) {
                attachment = new File(attachmentPicturePath);
            }
        }
        
        // Catches an extra that is present but null or blank, and a saved state without a URL; for
        // example "  " trims to length 0 and is rejected.
        if (url == null || url.trim().length() == 0) {
            throw new InvalidParameterException();
        }
        
        allowUntrustedSsl = ModuleManager.getInstance().getConfiguration().getSettings().isAllowUntrustedSsl();
        
        // Where ExternalFilesDirCheck reports support, the app's external pictures directory is
        // used; otherwise the same app-specific path under external storage is built by hand.
        if (ExternalFilesDirCheck.isSupported()) {
            cameraPictureFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera_picture.jpg");
        } else {
            cameraPictureFile = new File(Environment.getExternalStorageDirectory(), String.format("/Android/data/%s/files/camera_picture.jpg", this.getPackageName()));
        }
        
        // The layout must be set before the views are looked up, or findViewById returns null.
        this.setContentView(R.layout.message_postage_activity);
        
        messageText = (EditText) findViewById(R.id.message_postage_activity_text_editor);
        attachmentButton = (Button) findViewById(R.id.message_postage_activity_attachment_button);
        attachmentIndicator = (ImageView) findViewById(R.id.message_postage_activity_attachment_indicator);
        submitButton = (Button) findViewById(R.id.message_postage_activity_submission_button);
        
        messageText.addTextChangedListener(new MessageTextWatcher(this));
        attachmentButton.setOnClickListener(new AttachmentClickListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
        // Null on a first start or when nothing was retained; otherwise it is the listener of a
        // click made on the previous form.
        pendingSubmit = (SubmitClickListener) getLastNonConfigurationInstance();
        if (pendingSubmit != null) {
            pendingSubmit.activity = this;
        }
    }
    
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Hands the last clicked submit listener to the next instance; the field is never cleared,
        // so an idle listener is also passed on.
        return pendingSubmit;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        outState.putString("com.cyvotia.app381561.UiExtra.URL", url);
        
        // Only a chosen attachment is saved; without the key, a recreated form starts with no
        // attachment.
        if (attachment != null) {
            outState.putString("attachment_picture_file_path", attachment.getPath());
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0 for both animations turns off the transition when the form closes on back.
        this.overridePendingTransition(0, 0);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        
        switch (id) {
            case DIALOG_ATTACHMENT_CHOICE:
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                
                String galleryItemName = getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name);
                String cameraItemName = getString(R.string.message_postage_activity_attachment_dialog_camera_item_name);
                // Gallery comes first and camera second; AttachmentDialogListener is told the
                // gallery name, so any other item means camera.
                CharSequence[] items = new CharSequence[] {galleryItemName, cameraItemName};
                
                dialogBuilder.setCancelable(true).setTitle(getString(R.string.message_postage_activity_attachment_dialog_title))
                        .setItems(items, new AttachmentDialogListener(this, items, galleryItemName));
                
                dialog = dialogBuilder.create();
                break;
            case DIALOG_PROGRESS:
                // The user cannot cancel it and it shows no percentage; it stays up until the
                // submit callback removes it.
                dialog = new ProgressDialog(this);
                ProgressDialog progressDialog = (ProgressDialog) dialog;
                progressDialog.setMessage(getString(R.string.message_postage_activity_progress_dialog_notification));
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                break;
            case DIALOG_SUCCESS:
                dialog = buildMessageDialog(getString(R.string.message_postage_activity_success_notification));
                break;
            case DIALOG_ERROR:
                String notification;
                
                // Maps MessageSubmitTask's error codes to texts; 0 (no failure recorded yet) or
                // any unknown code gets the general text.
                switch (errorCode) {
                    case MessageSubmitTask.ERROR_SERVER:
                        notification = getString(R.string.message_postage_activity_server_error_notification);
                        break;
                    case MessageSubmitTask.ERROR_SECURE_CONNECTION:
                        notification = getString(R.string.message_postage_activity_secure_connection_error_notification);
                        break;
                    case MessageSubmitTask.ERROR_NETWORK_CONNECTION:
                        notification = getString(R.string.message_postage_activity_network_error_notification);
                        break;
                    case MessageSubmitTask.ERROR_ATTACHMENT_PICTURE_ABSENSE:
                        notification = getString(R.string.message_postage_activity_attachment_picture_absense_error_notification);
                        break;
                    default:
                        notification = getString(R.string.message_postage_activity_general_error_notification);
                        break;
                }
                
                dialog = buildMessageDialog(notification);
                break;
            default:
                break;
        }
        
        return dialog;
    }
    
    /**
     * Builds a message dialog that cannot be cancelled, so it closes only through its single
     * neutral button.
     */
    private AlertDialog buildMessageDialog(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false).setMessage(message).setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DismissClickListener(this));
        return dialogBuilder.create();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or shot leaves the attachment and the indicator untouched.
        if (resultCode == RESULT_OK) {
            String picturePath;
            
            switch (requestCode) {
                case REQUEST_ATTACHMENT_CHOICE_CAMERA:
                    // The camera wrote into cameraPictureFile, so that file becomes the attachment
                    // and data is not read.
                    attachment = cameraPictureFile;
                    break;
                case REQUEST_ATTACHMENT_CHOICE_GALLERY:
                    // The returned content URI is resolved to a file path through the media
                    // store's DATA column, because the task posts a File.
                    Uri selectedImageUri = data.getData();
                    String[] datafolderpath = {android.provider.MediaStore.Images.ImageColumns.DATA};
                    @SuppressWarnings("deprecation")
                    Cursor cursor = managedQuery(selectedImageUri, datafolderpath, null, null, null);
                    // Only the first row is read, as the picked URI names a single image.
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndexOrThrow(datafolderpath[0]);
                    picturePath = cursor.getString(columnIndex);
                    // A picture with no local file cannot be attached; the attachment stays as it was.
                    if (picturePath == null) {
                        return;
                    }
                    attachment = new File(picturePath);
                    break;
                default:
                    break;
            }
            
            // Reached for camera and gallery results alike; a gallery row with no path has already
            // returned above.
            attachmentIndicator.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void onDestroy() {
        // A recreated form (rotation) keeps the picture its saved state still points to.
        if (isFinishing()) {
            // Removes only the camera's own file; a gallery picture belongs to the user and is
            // kept.
            cameraPictureFile.delete();
        }
        
        super.onDestroy();
    }
}
