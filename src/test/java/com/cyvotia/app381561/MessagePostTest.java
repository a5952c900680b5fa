/*
 * Tests the Contact message form against the backend. contactIntent starts the backend, sets a
 * fixed device id, runs the splash and taps Contact in the main screen's drawer to get the form's
 * intent. A picture is attached either through the Gallery provider registered under the "media"
 * authority, which answers every query with the path in the static picture field, or through a
 * camera intent whose output file the test writes. outcome waits for the dialog that follows the
 * progress dialog, and lastMessage reads the numbered properties file the backend stored for the
 * newest message.
 */
package com.cyvotia.app381561;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app381561.activity.MainActivity;
import com.cyvotia.app381561.messagepostage.MessagePostageActivity;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The message section (Contact in the shipped live config): a message with a gallery picture
 * posted to the backend replacement, and the notifications of failed posts.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePostTest {
    /**
     * Fixed so that the stored device_id field can be compared exactly.
     */
    private static final String DEVICE_ID = "355000000000001";
    /**
     * Gallery answers every URI the same way, so the id at its end is never read.
     */
    private static final Uri PICKED = Uri.parse("content://media/external/images/media/7");
    /**
     * Static because Robolectric creates the provider instance; tests set it before attaching, and
     * null stands for a picture with no file.
     */
    private static File picture;

    /** The device's gallery: any picture asked for is the file {@link #picture}. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // One row with only the DATA column, which the form takes as the picture's file path.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA});
            // When picture is null, the row holds a null path, the case the last test checks.
            cursor.addRow(new Object[] {picture == null ? null : picture.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The form only queries, so the write operations change nothing and report no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        AppTestSupport.resetApp();
    }

    @Test
    public void messageWithGalleryPhotoReachesServer() throws Exception {
        MessagePostageActivity form = openContact();
        Button submit = (Button) form.findViewById(R.id.message_postage_activity_submission_button);
        EditText text = (EditText) form.findViewById(R.id.message_postage_activity_text_editor);
        // With the message empty the button is disabled.
        assertFalse("nothing to send while the message is empty", submit.isEnabled());
        text.setText("Hello from the message form");
        assertTrue(submit.isEnabled());
        attachGalleryPicture(form);
        // The indicator becomes visible once the picked picture is attached.
        assertEquals(View.VISIBLE, form.findViewById(R.id.message_postage_activity_attachment_indicator).getVisibility());

        submit.performClick();
        assertEquals("Your message has been sent.", outcome());

        // The highest-numbered stored message is the one just sent.
        Properties fields = lastMessage();
        assertEquals(DEVICE_ID, fields.getProperty("device_id"));
        assertEquals("381561", fields.getProperty("application_id"));
        assertEquals("Cyvotia Live", fields.getProperty("application_name"));
        assertEquals("Hello from the message form", fields.getProperty("message"));
        // The picked file and the stored photo must match byte for byte; the photo is named after
        // the message number, so message 3 gives messages/3-photo.png.
        assertTrue("the photo is stored as sent", java.util.Arrays.equals(Files.readAllBytes(picture.toPath()),
                Files.readAllBytes(new File(AppTestSupport.data, "messages/" + fields.getProperty("n") + "-photo.png").toPath())));
        assertEquals("the form is cleared", "", text.getText().toString());
        assertFalse(submit.isEnabled());
    }

    @Test
    public void failedPostsShowTheirNotifications() throws Exception {
        MessagePostageActivity form = openContact();
        ((EditText) form.findViewById(R.id.message_postage_activity_text_editor)).setText("Are you there?");
        attachGalleryPicture(form);
        // The file is deleted after attaching but before sending, so the form finds the picked
        // path gone when it posts.
        assertTrue(picture.delete());
        Button submit = (Button) form.findViewById(R.id.message_postage_activity_submission_button);

        submit.performClick();
        assertEquals("The attached picture is no longer available.", outcome());
        // Dismissing this dialog keeps outcome's next wait from ending on it, since outcome looks
        // only at the latest showing dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // With the backend down, the next click gets the connection notification; finally restarts
        // the backend for tearDown and later tests.
        AppTestSupport.stopBackend();
        try {
            submit.performClick();
            assertEquals("Could not reach the server. Check your connection.", outcome());
        } finally {
            AppTestSupport.startBackend();
        }
    }

    @Test
    public void cameraPhotoAndAPostUnderWaySurviveTheFormsRecreation() throws Exception {
        ActivityController<MessagePostageActivity> form = Robolectric.buildActivity(MessagePostageActivity.class, contactIntent()).setup();
        ((EditText) form.get().findViewById(R.id.message_postage_activity_text_editor)).setText("Seen from the harbour");
        form.get().findViewById(R.id.message_postage_activity_attachment_button).performClick();
        // Item 1 of the attach choice is the camera; item 0 is Gallery.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent capture = shadowOf(form.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera writes its picture where it was asked to
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        Files.copy(new File(AppTestSupport.content, "images/photo1.png").toPath(), photo.toPath());
        // A camera that writes to EXTRA_OUTPUT returns no data, hence the empty intent with
        // RESULT_OK.
        shadowOf(form.get()).receiveResult(capture, Activity.RESULT_OK, new Intent());

        // The first recreation happens with the photo attached, and the file must still exist
        // afterwards.
        form.recreate();
        assertTrue("the picture outlives the recreated form", photo.exists());
        form.get().findViewById(R.id.message_postage_activity_submission_button).performClick();
        // The device turns again while the message is out
        form.recreate();
        assertEquals("Your message has been sent.", outcome());
        assertEquals("the new form is cleared", "",
                ((EditText) form.get().findViewById(R.id.message_postage_activity_text_editor)).getText().toString());
        Properties fields = lastMessage();
        assertEquals("Seen from the harbour", fields.getProperty("message"));
        // The camera photo is stored with a .jpg name, unlike the gallery picture's .png.
        assertTrue(new File(AppTestSupport.data, "messages/" + fields.getProperty("n") + "-photo.jpg").exists());
    }

    @Test
    public void galleryPictureWithoutAFileAttachesNothing() throws Exception {
        MessagePostageActivity form = openContact();
        // With picture null, the gallery's row carries a null path.
        picture = null;
        form.findViewById(R.id.message_postage_activity_attachment_button).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        // The provider is registered here because attachGalleryPicture, which normally does it, is
        // not used.
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICKED));
        // The indicator stays GONE because nothing was attached.
        assertEquals(View.GONE, form.findViewById(R.id.message_postage_activity_attachment_indicator).getVisibility());
    }

    /** The fields of the message that the backend stored last, with its number as "n". */
    private static Properties lastMessage() throws Exception {
        File messages = new File(AppTestSupport.data, "messages");
        // Counts up from 1 while the next file exists: with 1.txt to 3.txt present, n ends at 3;
        // if 1.txt is missing, the reader below throws.
        int n = 1;
        while (new File(messages, (n + 1) + ".txt").exists()) {
            n++;
        }
        Properties fields = new Properties();
        // A UTF-8 Reader is used because Properties.load on a stream would read ISO-8859-1.
        try (Reader in = new FileReader(new File(messages, n + ".txt"), java.nio.charset.StandardCharsets.UTF_8)) {
            fields.load(in);
        }
        // The number is added after loading, so it replaces any stored field named n.
        fields.setProperty("n", String.valueOf(n));
        return fields;
    }

    /** From the launcher to the Contact form, tapped in the main screen's sections drawer. */
    private static MessagePostageActivity openContact() throws Exception {
        return AppTestSupport.launch(contactIntent());
    }

    /** From the launcher to the main screen; the intent of the Contact form that a tap in its drawer starts. */
    private static Intent contactIntent() throws Exception {
        AppTestSupport.startBackend();
        // The device id is set before the splash, so it is in place when the form posts.
        AppTestSupport.setDeviceId(DEVICE_ID);
        AppTestSupport.launchSplash();
        // Waits up to 10000 ms for the splash to start the main screen.
        MainActivity main = AppTestSupport.launch(AppTestSupport.nextStartedActivity(10000));
        AppTestSupport.tapSection(main, "Contact");
        Intent next = AppTestSupport.nextStartedActivity(5000);
        // The form's URL extra must name the backend's messages endpoint.
        assertEquals("http://localhost:8381/messages", next.getStringExtra("com.cyvotia.app381561.UiExtra.URL"));
        return next;
    }

    /** Attach, Gallery, and the gallery answers with a picture (a copy of a sample image). */
    private static void attachGalleryPicture(MessagePostageActivity form) throws Exception {
        // The sample is copied into the form's cache dir so the test can delete the copy without
        // touching the sample.
        picture = new File(form.getCacheDir(), "picked.png");
        Files.copy(new File(AppTestSupport.content, "images/photo1.png").toPath(), picture.toPath());
        // The provider is registered under the "media" authority that PICKED uses.
        Robolectric.setupContentProvider(Gallery.class, "media");

        form.findViewById(R.id.message_postage_activity_attachment_button).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 must be Gallery, the item clicked next.
        assertEquals("Gallery", shadowOf(choice).getItems()[0].toString());
        shadowOf(choice).clickOnItem(0);
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result carries PICKED as its data, which the form resolves through the Gallery
        // provider.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICKED));
    }

    /** The text of the dialog that follows the progress dialog. */
    private static String outcome() {
        // Polls for up to 10000 ms for a showing dialog that is not a progress dialog, then
        // returns its message.
        assertTrue(AppTestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d.isShowing() && !(d instanceof ProgressDialog);
        }, 10000));
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }
}
