/*
 * When the video is ready, dismisses the dialog held by the prepared listener, starts the video,
 * shows the controls and schedules them to hide.
 */
package com.cyvotia.app381561.activity;

import com.cyvotia.app381561.R;

final class AudioReadyRunnable implements Runnable {
	private VideoBufferListener bufferListener;

	AudioReadyRunnable(VideoBufferListener bufferListener) {
		this.bufferListener = bufferListener;
	}

	@Override
	public final void run() {
		bufferListener.preparedListener.dialog.dismiss();
		bufferListener.preparedListener.activity.videoView
				.start();
		bufferListener.preparedListener.activity.showControls();
		bufferListener.preparedListener.activity.scheduleHide();
		// Playback is now running, so the button shows the pause icon for its next action.
		bufferListener.preparedListener.activity.playButton
				.setImageResource(R.drawable.pause_icon);
	}
}
