package com.cyvotia.app381561.activity;

import com.cyvotia.app381561.R;

final class AudioReadyRunnable implements Runnable {
	private VideoBufferListener audioActivity;

	AudioReadyRunnable(VideoBufferListener audioActivity) {
		this.audioActivity = audioActivity;
	}

	/**
	 * Dismisses the loading dialog, starts the video, then shows the controls and schedules them
	 * to hide. The button shows the pause icon because playback is running.
	 */
	@Override
	public final void run() {
		audioActivity.progressBar.dialog.dismiss();
		audioActivity.progressBar.activity.videoView
				.start();
		audioActivity.progressBar.activity.showControls();
		audioActivity.progressBar.activity.scheduleHide();
		audioActivity.progressBar.activity.playButton
				.setImageResource(R.drawable.pause_icon);
	}
}
