/*
 * Drives the entry page's audio bar end to end under Robolectric: each test opens the podcast
 * entry through the main screen, taps the page's play link, then checks the bar's views, the
 * service's MediaPlayer and the posted notification. ShadowMediaPlayer fakes playback and is told
 * the sample's duration and preparation delay before the page opens. Its create listener keeps a
 * handle on whichever player the service builds. Work posted to the main looper only runs when
 * idle() is called, so every action is followed by an idle before its effects are asserted. setUp
 * starts the backend and binds the service, and tearDown resets the app.
 */
package com.cyvotia.app381561;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.cyvotia.app381561.activity.FeedLaunchActivity;
import com.cyvotia.app381561.activity.MainActivity;
import com.cyvotia.app381561.activity.WebViewActivity;
import com.cyvotia.app381561.media.audio.AudioService;

import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Issue 7: the audio bar of an entry page, played by AudioService. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    /**
     * The key under which the shadow player looks up media info and exceptions; the service's
     * player only gets the behaviour registered below if its data source is this same URI.
     */
    private static final DataSource SAMPLE = DataSource.toDataSource(RuntimeEnvironment.getApplication(),
            Uri.parse("http://localhost:8381/media/sample.mp3"));
    private final Application app = RuntimeEnvironment.getApplication();
    private AudioService service;
    /**
     * Set only through the create listener, so it stays null until the service builds a player;
     * tests read it after idle() has let the play request run.
     */
    private MediaPlayer player;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        // Android would create the service on bindService; here the test hands its binder over
        service = AppTestSupport.bindAudioService();
        // Captures every player the service constructs, so tests assert on and drive the real
        // instance; a later player overwrites an earlier one.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
    }

    @After
    public void tearDown() {
        AppTestSupport.resetApp();
    }

    /** Splash, main screen, tap on the first row (the podcast with its audio enclosure). */
    private ActivityController<WebViewActivity> openPodcast() throws Exception {
        // Returns the controller rather than the activity, so a test can drive the page's
        // lifecycle, as the notification test does when it destroys the first page.
        MainActivity main = AppTestSupport.openMainScreen();
        // Builds the page from the intent that the tapped row starts, and setup() takes it through
        // create, start and resume.
        return Robolectric.buildActivity(WebViewActivity.class, AppTestSupport.tapRow(main, 0)).setup();
    }

    /** The page's playaudio:// button, routed as the WebView routes a tap on it. */
    private static void tapPlayAudio(WebViewActivity page) {
        // Only the scheme is meaningful here: the test expects the page to take the audio from its
        // own entry, whatever follows the scheme.
        AppTestSupport.tapLink(page, "playaudio://this-does-not-matter");
    }

    private static boolean shown(WebViewActivity page, int id) {
        // True only for VISIBLE; INVISIBLE and GONE both count as hidden.
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void idle() {
        // Runs the tasks due on the paused main looper without advancing its clock, so delayed
        // work such as a nonzero preparation delay stays pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playShowsSpinnerThenPauseAndThePauseAndPlayButtonsToggleTheService() throws Exception {
        // The sample is 60000 ms long and prepares with no delay, so one idle() is enough for the
        // player to reach playback.
        ShadowMediaPlayer.addMediaInfo(SAMPLE, new ShadowMediaPlayer.MediaInfo(60000, 0));
        WebViewActivity page = openPodcast().get();

        tapPlayAudio(page);
        assertTrue("the bar slides in", shown(page, R.id.audio_player) && page.findViewById(R.id.audio_player).getAnimation() != null);
        // Checked before idling: the prepare has not run yet, so the bar is still in its loading
        // state.
        assertTrue("loading", shown(page, R.id.audiobar_spinner) && !shown(page, R.id.audiobar_pause));
        idle();
        assertTrue("the service plays the enclosure", player.isPlaying());
        assertTrue("playing", shown(page, R.id.audiobar_pause) && !shown(page, R.id.audiobar_spinner) && !shown(page, R.id.audiobar_play));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification while playing; the pause below must remove it again.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        page.findViewById(R.id.audiobar_pause).performClick();
        idle();
        assertFalse(player.isPlaying());
        assertTrue("paused", shown(page, R.id.audiobar_play) && !shown(page, R.id.audiobar_pause));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        page.findViewById(R.id.audiobar_play).performClick();
        idle();
        assertTrue(player.isPlaying());
        assertTrue("playing again", shown(page, R.id.audiobar_pause) && !shown(page, R.id.audiobar_play));

        page.findViewById(R.id.audiobar_close).performClick();
        // The close click starts the slide-out animation; advancing the looper clock by two
        // seconds lets it finish, so the bar's visibility is final when checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse("the bar slides out", shown(page, R.id.audio_player));
    }

    @Test
    public void failingStreamShowsTheError() throws Exception {
        // A stream the player fails on while preparing (the device's answer to a 404)
        ShadowMediaPlayer.addMediaInfo(SAMPLE, new ShadowMediaPlayer.MediaInfo(60000, 5000));
        WebViewActivity page = openPodcast().get();
        tapPlayAudio(page);
        idle();
        // Still loading: idle() does not move the clock past the 5000 ms preparation delay, so the
        // error arrives mid-prepare.
        assertTrue(shown(page, R.id.audiobar_spinner));
        // Calls the service's error listener directly with an I/O error, as the platform would for
        // a stream it cannot read.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        idle();
        assertErrorShown(page);

        // A source that cannot be opened at all
        ShadowMediaPlayer.addException(SAMPLE, new IOException("Connection refused"));
        // With an exception registered for the sample, setting the data source throws, so this
        // second tap fails before any prepare; the same dialog and spinner state are expected.
        tapPlayAudio(page);
        idle();
        assertErrorShown(page);
    }

    /**
     * Shared by both failure paths. The dialog is dismissed at the end, so at the second check
     * getLatestAlertDialog must return a new dialog that is showing; the old one would fail
     * isShowing.
     */
    private static void assertErrorShown(WebViewActivity page) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(page.getString(R.string.audio_error_message), shadowOf(dialog).getMessage().toString());
        assertFalse("the spinner stops", shown(page, R.id.audiobar_spinner));
        dialog.dismiss();
    }

    @Test
    public void seekBarShowsBufferingAndSeeksNoFurtherThanBuffered() throws Exception {
        ShadowMediaPlayer.addMediaInfo(SAMPLE, new ShadowMediaPlayer.MediaInfo(60000, 0));
        WebViewActivity page = openPodcast().get();
        tapPlayAudio(page);
        idle();

        // Reports half the stream buffered by calling the listener directly; the seek bar's
        // secondary progress is expected to mirror the percentage.
        service.onBufferingUpdate(player, 50);
        idle();
        SeekBar seek = (SeekBar) page.findViewById(R.id.audiobar_progress);
        assertEquals(50, seek.getSecondaryProgress());

        // The user drags the bar to 80%
        float x = seek.getPaddingLeft() + 0.8f * (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight());
        // x is 80% of the track width between the paddings; a down and an up at the same point
        // form a tap that sets the thumb there.
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, seek.getHeight() / 2f, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, seek.getHeight() / 2f, 0));
        idle();
        // 80% of 60000 ms would be 48000, but only 50% is buffered, so the seek is capped at
        // 30000.
        assertEquals("the seek stops at the buffered half", 30000, player.getCurrentPosition());
    }

    @Test
    public void notificationReopensTheEntryWithTheAudioStillPlaying() throws Exception {
        ShadowMediaPlayer.addMediaInfo(SAMPLE, new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<WebViewActivity> first = openPodcast();
        tapPlayAudio(first.get());
        idle();
        // Pausing, stopping and destroying the first page must leave the service's player running.
        first.pause().stop().destroy();
        assertTrue("leaving the page keeps the audio playing", player.isPlaying());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification playing = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's content intent is a PendingIntent; the shadow exposes the Intent it
        // wraps, which the test then launches to see where it leads.
        Intent tapped = shadowOf(playing.contentIntent).getSavedIntent();
        assertEquals(FeedLaunchActivity.class.getName(), tapped.getComponent().getClassName());
        AppTestSupport.launch(tapped);
        // FeedLaunchActivity is expected to load the feed and then start the entry page, with the
        // feed URL under url and the entry's URL under entry_url.
        Intent reopened = AppTestSupport.nextStartedActivity(10000);
        assertEquals(WebViewActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals("http://localhost:8381/feeds/news.rss", reopened.getStringExtra("url"));
        assertEquals("http://localhost:8381/html/page.html#podcast", reopened.getStringExtra("entry_url"));

        // A fresh page for the same entry must find the service still playing and show the bar
        // with its pause button, without a new tap.
        WebViewActivity page = AppTestSupport.launch(reopened);
        assertTrue("the bar shows the playing audio", shown(page, R.id.audio_player) && shown(page, R.id.audiobar_pause));
    }

    @Test
    public void notificationOfAnEntryWhoseFeedCannotLoadOpensTheMainScreen() throws Exception {
        // The backend does not serve this feed, so FeedLaunchActivity cannot find the entry and
        // must move on to the main screen instead of staying open.
        AppTestSupport.launch(new Intent(app, FeedLaunchActivity.class)
                .putExtra("url", "http://localhost:8381/feeds/hb-missing.rss")
                .putExtra("entry_url", "http://localhost:8381/html/page.html#gone"));
        Intent next = AppTestSupport.nextStartedActivity(10000);
        assertNotNull("the launch screen does not stay", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
