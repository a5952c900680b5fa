/*
 * Full-screen landscape video player with play/pause, back and seek controls. onCreate sets the
 * video uri and wires listeners for preparation, errors, completion, touch and seeking, with a
 * cancelable loading dialog shown meanwhile. An AudioPlayer is set up alongside with a
 * video-specific listener and unbound on destroy. Controls fade in and out, and a daemon Timer
 * runs a one-shot hide task 5000 ms after each scheduleHide. controlsVisible keeps repeated show
 * or hide calls from animating twice.
 */
package com.cyvotia.app381561.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.R;
import com.cyvotia.app381561.media.audio.AudioPlayer;
import com.cyvotia.app381561.media.video.VideoPositionThread;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;

public class VideoViewActivityNew extends BaseActivity {
	VideoView videoView;
	/**
	 * Assigned outside this class; onDestroy halts it only when set.
	 */
	VideoPositionThread positionThread;
	private VideoProgressTimerTask hideTask;
	AudioPlayer audioPlayer;
	
	/**
	 * Formats numbers with no decimal places, for example 42.7 as 43.
	 */
	final NumberFormat percentFormat = new DecimalFormat("#0");
	
	boolean controlsVisible = true;
	/**
	 * A daemon timer, so a pending hide task does not keep the process alive; it is cancelled in
	 * onDestroy.
	 */
	private final Timer timer = new Timer(true);
	private final int hideDelay = 5000;
	
	boolean bufferReady = false;
	/**
	 * Read from video.buffer.percent in onCreate.
	 */
	float bufferPercent = 0.0f;
	ImageButton playButton = null;
	
	/**
	 * Returns true after setting the flag, so callers can use it directly as a result.
	 */
	static boolean markBufferReady(VideoViewActivityNew activity) {
		activity.bufferReady = true;
		return true;
	}
	
	static void hideControls(VideoViewActivityNew activity) {
		// Both control views fade only when shown, and the flag flips at once rather than when the
		// fade ends.
		if (activity.controlsVisible) {
			View controls = activity.findViewById(R.id.video_controls);
			View navigation = activity.findViewById(R.id.video_navigation);
			activity.fadeOut(controls);
			activity.fadeOut(navigation);
			activity.controlsVisible = false;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		setContentView(R.layout.videoview);
		audioPlayer = new AudioPlayer();
		audioPlayer.initialize(this, null, null, null, null,
				new VideoAudioListener(this));
		
		// The buffer threshold is read before the video uri is set, so it is ready before any
		// preparation or buffering callback.
		bufferPercent = ModuleManager.getInstance().getConfiguration().getAppConfig().getFloat("video.buffer.percent");
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		
		SeekBar seek = (SeekBar)findViewById(R.id.video_progress);
		playButton = (ImageButton)findViewById(R.id.btn_video_play);
		Button back = (Button)findViewById(R.id.btn_video_back);
		
		String url = getIntent().getExtras().getString("url");
		final Uri video = Uri.parse(url);
		
		// Indeterminate and cancelable; cancelling goes to the cancel listener, and the error and
		// prepared listeners get the dialog to dismiss.
		final ProgressDialog progress = ProgressDialog.show(this, "", "Loading...", true, true);
		progress.setOnCancelListener(new VideoCancelListener(this));
		videoView = (VideoView)findViewById(R.id.video_surface);
		videoView.setKeepScreenOn(true);
		videoView.setOnErrorListener(new VideoErrorListener(this, progress));
		playButton.setOnClickListener(new VideoPlayPauseListener(this));
		back.setOnClickListener(new VideoBackClickListener(this));
		videoView.setOnPreparedListener(new VideoPreparedListener(this, seek, progress));
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		videoView.setOnTouchListener(new VideoTouchListener(this));
		// The uri is set last, after all listeners are attached, so no playback callback is
		// missed.
		videoView.setVideoURI(video);
		
		seek.setOnSeekBarChangeListener(new VideoSeekBarListener(this));
	}
	
	@Override
	protected void onDestroy() {
		// Stops the position thread, then playback, then releases the audio service binding and the
		// hide timer.
		if (positionThread != null) {
			// Halting the position thread first stops it polling a view whose playback is about to
			// stop.
			positionThread.halt();
		}
		if (videoView != null) {
			videoView.stopPlayback();
		}
		if (audioPlayer != null) {
			audioPlayer.unbindService();
		}
		bufferReady = false;
		timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (videoView != null) {
			// The play icon is reset so the button matches the paused state when the screen
			// returns.
			videoView.pause();
			playButton.setImageResource(R.drawable.play_icon);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Returning to the screen shows the controls and restarts the 5000 ms hide countdown.
		showControls();
		scheduleHide();
		super.onResume();
	}
	
	final void cancelHideTask() {
		if (hideTask != null) {
			hideTask.cancel();
		}
	}
	
	final void scheduleHide() {
		// Any earlier pending task is cancelled first, so only the newest schedule hides the
		// controls.
		cancelHideTask();
		hideTask = new VideoProgressTimerTask(this);
		// Scheduling on a cancelled Timer throws IllegalStateException, so this must not run after
		// onDestroy.
		timer.schedule(hideTask, hideDelay);
	}
	
	final void showControls() {
		if (!controlsVisible) {
			View controls = findViewById(R.id.video_controls);
			View navigation = findViewById(R.id.video_navigation);
			fadeIn(controls);
			fadeIn(navigation);
			controlsVisible = true;
		}
	}

	private final void fadeIn(View view) {
		ViewParent parent = view.getParent();
		// Brought to front so the fading-in control draws over the video surface.
		parent.bringChildToFront(view);
		Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		animation.reset();
		animation.setAnimationListener(new VideoAnimationListener(this, view));
		// Fill-after keeps the view at the animation's end opacity instead of snapping back.
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
	
	final void fadeOut(View view) {
		Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		animation.reset();
		animation.setAnimationListener(new VideoFadeOutListener(this, view));
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
}
