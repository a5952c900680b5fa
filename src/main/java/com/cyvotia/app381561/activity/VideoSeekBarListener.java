/*
 * Connects the video seek bar to playback. A touch cancels the pending hide of the controls and
 * pauses position polling. Releasing the bar seeks, resumes polling if playing and schedules the
 * hide again.
 */
package com.cyvotia.app381561.activity;

import android.widget.SeekBar;

final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private VideoViewActivityNew activity;

	VideoSeekBarListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}

	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
		activity.cancelHideTask();
		if (activity.controlsVisible && activity.videoView.isPlaying()) {
			activity.positionThread.pause();
		}
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
		if (activity.controlsVisible) {
			// The float casts prevent integer division, which would give 0. For example, 250 of
			// 1000 with a 120000 ms video seeks to 30000 ms.
			int seekDuration = (int) (((float) seekBar.getProgress() / (float) seekBar
					.getMax()) * activity.videoView.getDuration());
			activity.videoView.seekTo(seekDuration);
			if (activity.videoView.isPlaying()) {
				activity.positionThread.resumePolling();
			}
			activity.scheduleHide();
		}
	}
}
