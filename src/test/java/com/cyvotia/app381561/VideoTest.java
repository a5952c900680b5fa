/*
 * Exercises VideoViewActivityNew, which opens when the playvideo link on the second row's page of
 * the main screen is tapped. Robolectric shadows play no media, so prepare sets the VideoView's
 * duration, fires its prepared listener and writes its player and buffer-percentage fields by
 * reflection; the screen's loading dialog and controls then react. setUp binds the audio service
 * and records each MediaPlayer that gets created, so the audio test can inspect the background
 * player.
 */
package com.cyvotia.app381561;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app381561.activity.MainActivity;
import com.cyvotia.app381561.activity.VideoViewActivityNew;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Issue 8: the video screen that an entry's playvideo:// button opens. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    /**
     * Holds the latest MediaPlayer reported by the create listener set in setUp.
     */
    private MediaPlayer audio;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        // Android would create the audio service on bindService; here the test hands its binder over
        AppTestSupport.bindAudioService();
        ShadowMediaPlayer.setCreateListener((created, shadow) -> audio = created);

        main = AppTestSupport.openMainScreen();
    }

    @After
    public void tearDown() {
        AppTestSupport.resetApp();
    }

    /** Taps the row of the main list and, on its page, the button with the given link. */
    private Intent tap(int row, String button) throws Exception {
        AppTestSupport.tapLink(AppTestSupport.openRow(main, row), button);
        // Waits up to two seconds for a started activity and returns its intent without launching
        // it; callers that expect no new screen ignore the result.
        return AppTestSupport.nextStartedActivity(2000);
    }

    private VideoViewActivityNew openVideo() throws Exception {
        // The intent must carry the entry's media URL whatever the link text holds; it is then
        // launched as the video screen.
        Intent intent = tap(1, "playvideo://this-does-not-matter");
        assertEquals("http://localhost:8381/media/sample.mp4", intent.getStringExtra("url"));
        return AppTestSupport.launch(intent);
    }

    /** The stream is prepared and the device's player reports how much of it is buffered. */
    private static void prepare(VideoView video, int bufferedPercent) {
        ShadowVideoView shadow = shadowOf(video);
        // A 10,000 ms duration keeps the positions simple: the seek test expects 5000 at the bar's
        // middle.
        shadow.setDuration(10000);
        shadow.getOnPreparedListener().onPrepared(null);
        // VideoView's getBufferPercentage returns mCurrentBufferPercentage only while mMediaPlayer
        // is set, so both fields are written.
        ReflectionHelpers.setField(video, "mMediaPlayer", new MediaPlayer());
        ReflectionHelpers.setField(video, "mCurrentBufferPercentage", bufferedPercent);
    }

    private static String message(Dialog dialog) {
        // The dialog's text is read from its view tree and trimmed so it can be compared with the
        // loading and buffering messages.
        return AppTestSupport.describe(dialog.getWindow().getDecorView()).trim();
    }

    private static boolean controlsShown(VideoViewActivityNew screen) {
        return screen.findViewById(R.id.video_controls).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.video_navigation).getVisibility() == View.VISIBLE;
    }

    @Test
    public void preparedVideoPlaysOnceBufferedAndTheControlsHideAfterTheirDelay() throws Exception {
        VideoViewActivityNew screen = openVideo();
        VideoView video = (VideoView) screen.findViewById(R.id.video_surface);
        assertEquals("http://localhost:8381/media/sample.mp4", shadowOf(video).getVideoURIString());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("Loading...", message(loading));

        // At 0% buffered the dialog must show the percentage while playback waits. Raising only
        // the field to 40 must then start playback, so the screen has to re-read the buffer level
        // rather than wait for an event.
        prepare(video, 0);
        assertTrue(AppTestSupport.waitFor(() -> message(loading).equals("Buffering... 0%"), 3000));
        assertFalse(video.isPlaying());

        ReflectionHelpers.setField(video, "mCurrentBufferPercentage", 40);
        assertTrue("enough is buffered", AppTestSupport.waitFor(() -> !loading.isShowing(), 3000));
        assertTrue(video.isPlaying());
        assertTrue(controlsShown(screen));

        long shownAt = System.currentTimeMillis();
        // Each poll idles the main looper for 100 ms so posted hide callbacks can run. The
        // controls must reach GONE within ten seconds, but by the wall clock not sooner than four.
        assertTrue(AppTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return screen.findViewById(R.id.video_controls).getVisibility() == View.GONE
                    && screen.findViewById(R.id.video_navigation).getVisibility() == View.GONE;
        }, 10000));
        assertTrue("not before their delay", System.currentTimeMillis() - shownAt >= 4000);
    }

    @Test
    public void playButtonTogglesSeekBarSeeksAndBackCloses() throws Exception {
        VideoViewActivityNew screen = openVideo();
        VideoView video = (VideoView) screen.findViewById(R.id.video_surface);
        prepare(video, 40);
        assertTrue(AppTestSupport.waitFor(video::isPlaying, 3000));

        // The play button toggles: one click pauses and the next resumes.
        screen.findViewById(R.id.btn_video_play).performClick();
        assertFalse(video.isPlaying());
        screen.findViewById(R.id.btn_video_play).performClick();
        assertTrue(video.isPlaying());

        // The user drags the bar to the middle
        SeekBar seek = (SeekBar) screen.findViewById(R.id.video_progress);
        // Computes the x of the bar's middle inside its padding. For example, a width of 200 with
        // 10 px of padding on each side gives 10 + 0.5 × 180 = 100. A down and an up at that x
        // must seek to half of the 10,000 ms duration.
        float x = seek.getPaddingLeft() + 0.5f * (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight());
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, seek.getHeight() / 2f, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, seek.getHeight() / 2f, 0));
        assertEquals(5000, video.getCurrentPosition());
        assertTrue(video.isPlaying());

        screen.findViewById(R.id.btn_video_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failingVideoShowsTheError() throws Exception {
        VideoViewActivityNew screen = openVideo();
        VideoView video = (VideoView) screen.findViewById(R.id.video_surface);
        Dialog loading = ShadowDialog.getLatestDialog();

        // Fires the error listener with an unknown-error code and an IO extra, as a failing stream
        // would report.
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertFalse(loading.isShowing());
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(error);
        assertEquals(screen.getString(R.string.video_error_message), shadowOf(error).getMessage().toString());
    }

    @Test
    public void backgroundAudioPausesWhenTheVideoOpens() throws Exception {
        // Registers a 60-second sample.mp3 with ShadowMediaPlayer so the shadow can prepare and
        // play that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("http://localhost:8381/media/sample.mp3")),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The playaudio link on row 0's page starts background audio through the bound service;
        // idling the looper lets that start run before the check.
        tap(0, "playaudio://this-does-not-matter");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(audio.isPlaying());

        openVideo();
        assertFalse(audio.isPlaying());
    }
}
