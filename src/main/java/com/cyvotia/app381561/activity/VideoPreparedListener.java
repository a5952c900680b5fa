/*
 * Once the media player is prepared, starts a VideoBufferListener thread for the activity's video
 * view and stores it in positionThread. Its seek bar and dialog fields are read by that thread and
 * by BufferingMessageRunnable.
 */
package com.cyvotia.app381561.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.widget.SeekBar;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoViewActivityNew activity;
	final SeekBar seekBar;
	final ProgressDialog dialog;

	VideoPreparedListener(VideoViewActivityNew activity, SeekBar seekBar, ProgressDialog dialog) {
		this.activity = activity;
		this.seekBar = seekBar;
		this.dialog = dialog;
	}

	@Override
	public final void onPrepared(MediaPlayer player) {
       activity.positionThread = new VideoBufferListener(this, activity.videoView);
		activity.positionThread.start();
	}
}
