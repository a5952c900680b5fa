package com.cyvotia.app381561.activity;

import android.view.View;

import com.cyvotia.app381561.R;

final class VideoPlayPauseListener implements View.OnClickListener {
	private VideoViewActivityNew activity;

	VideoPlayPauseListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}

	/**
	 * Ignored unless the controls are visible and bufferReady is set. The icon is swapped to show
	 * the next action the button will take.
	 */
	@Override
	public final void onClick(View v) {
		if (activity.controlsVisible && activity.bufferReady) {
			if (activity.videoView.isPlaying()) {
				activity.videoView.pause();
				activity.playButton.setImageResource(R.drawable.play_icon);
			} else {
				activity.videoView.start();
				activity.playButton.setImageResource(R.drawable.pause_icon);
			}
		}
	}
}
