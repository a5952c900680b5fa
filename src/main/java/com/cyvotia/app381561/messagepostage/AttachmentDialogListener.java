/*
 * Turns a tap in the attachment-choice dialog into an activity launch. The gallery item starts an
 * image pick, and any other item starts the camera. The form receives either outcome in
 * onActivityResult, told apart by the request code.
 */
package com.cyvotia.app381561.messagepostage;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

final class AttachmentDialogListener implements DialogInterface.OnClickListener {
    private MessagePostageActivity activity;
    private CharSequence[] items;
    private String selectedItem;
    
    AttachmentDialogListener(MessagePostageActivity activity, CharSequence[] items, String selectedItem) {
        this.activity = activity;
        this.items = items;
        this.selectedItem = selectedItem;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int item) {
        // Items are matched by their text, not their position, so the choice stays right wherever
        // the gallery name sits in the list.
        if (items[item].equals(selectedItem)) {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), MessagePostageActivity.REQUEST_ATTACHMENT_CHOICE_GALLERY);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its picture straight into the form's cameraPictureFile, which the
            // form then adopts as the attachment.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.cameraPictureFile));
            activity.startActivityForResult(intent, MessagePostageActivity.REQUEST_ATTACHMENT_CHOICE_CAMERA);
        }
    }
}
