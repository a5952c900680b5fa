/*
 * Relays audio playback events to WebViewActivity. Position and buffer updates become Message
 * objects posted to the activity's handler, with the scaled value under the "progress" key. The
 * what code is 10001 for position and 10002 for buffer, so the handler can tell them apart. State
 * changes and errors are passed to the UI thread as small runnables, each built with this listener
 * so they can reach the stored progress bar and buttons. Errors are also sent to ErrorReporter
 * first.
 */
package com.cyvotia.app381561.activity;

import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app381561.error.ErrorReporter;
import com.cyvotia.app381561.media.audio.AudioPlaybackListener;

final class AudioPlayerListener implements AudioPlaybackListener {
	// audio player listener
	final WebViewActivity activity;
	final ProgressBar progressBar;
	final ImageView playButton;
	final ImageView pauseButton;

	AudioPlayerListener(WebViewActivity activity, ProgressBar progressBar,
			ImageView playButton, ImageView pauseButton) {
		this.activity = activity;
		this.progressBar = progressBar;
		this.playButton = playButton;
		this.pauseButton = pauseButton;
	}

	public final void onBuffer(float percentComplete) {
		// The fraction is scaled to the seek bar's range and rounded up. For example, 0.25 with a
		// max of 1000 gives 250, and any fraction above zero gives at least 1.
		int secondaryProgress = (int) Math.ceil(activity.audioSeekBar.getMax()
				* percentComplete);
		// Message.obtain takes a message from the platform pool instead of allocating a new one
		// for each frequent update.
		final Message msg = Message.obtain();
		msg.what = 10002;
		msg.getData().putInt("progress", secondaryProgress);
		activity.getHandler().sendMessage(msg);
	}

	public final void onConnected() {
		activity.runOnUiThread(new ResumeAudioRunnable(this));
	}

	public final void onError(String message) {
		ErrorReporter.report(new Exception(message));
		activity.runOnUiThread(new AudioErrorRunnable(this));
	}

	public final void onPause() {
		activity.runOnUiThread(new ShowLoadingRunnable(this));
	}

	public final void onPlay() {
		activity.runOnUiThread(new HideLoadingRunnable(this));
	}

	public final void onPosition(float percentComplete) {
		// only slide the bar if the user isn't dragging it
		if (!activity.userSeeking) {
			// Scaled the same way as the buffer value, for example 0.5 of a max of 1000 gives 500.
			// It is posted with the other what code so the handler updates the main progress, not
			// the secondary progress.
			int progress = (int) Math.ceil(activity.audioSeekBar.getMax()
					* percentComplete);
			Message msg = Message.obtain();
			msg.what = 10001;
			msg.getData().putInt("progress", progress);
			activity.getHandler().sendMessage(msg);
		}
	}

	public final void onPrepared() {
		// Prepared: playback starts and the pause button shows.
		activity.runOnUiThread(new HidePlayerRunnable(this));
	}

	public final void onStop() {
		activity.runOnUiThread(new ShowSpinnerRunnable(this));
	}

	public final void onSeekComplete() {
		activity.runOnUiThread(new ShowContentRunnable(this));
	}
}
