/*
 * Turns a finished drag on the audio seek bar into a seek. The bar position becomes a fraction, is
 * capped at the buffered percent, and is then scaled to the track duration. userSeeking is set for
 * the length of the drag and cleared after the seek.
 */
package com.cyvotia.app381561.activity;

import android.widget.SeekBar;

import com.cyvotia.app381561.bootstrap.TrackerModule;

final class WebSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private WebViewActivity activity;

	WebSeekBarListener(WebViewActivity activity) {
		this.activity = activity;
	}

	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	/**
	 * While userSeeking is true, onPosition stops moving the bar under the user's finger.
	 */
	public final void onStartTrackingTouch(SeekBar seekBar) {
		if (activity.audioShown) {
			activity.userSeeking = true;
		}
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
		if (activity.audioShown) {
			TrackerModule.getTracker().info("Seek bar is at " + seekBar.getProgress());
			// Dividing by the float max keeps the fraction; for example, 800 of 1000 gives 0.8.
			float progress = (float)seekBar.getProgress() / seekBar.getMax();
			// don't seek past the buffered part
			if ((int)(progress * 100) > activity.audioPlayer.getBufferedPercent()) {
				// For example, 0.8 is 80, which is above a buffered 60, so the fraction drops to
				// 0.6.
				progress = activity.audioPlayer.getBufferedPercent() / 100f;
			}
			// For example, 0.6 of a 200000 ms track seeks to 120000 ms.
			int seekDuration = (int) (progress * activity.audioPlayer.getDuration());
			TrackerModule.getTracker().info("MediaPlayer seeking to " + seekDuration);
			activity.audioPlayer.seekTo(seekDuration);
			// Cleared only after the seek call, so position updates resume from the new point.
			activity.userSeeking = false;
		}
	}
}
