/*
 * Handles video playback errors by dismissing the progress dialog and showing the
 * video_error_message text in an error dialog.
 */
package com.cyvotia.app381561.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

import com.cyvotia.app381561.R;
import com.cyvotia.app381561.util.DialogUtils;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	private VideoViewActivityNew activity;
	private ProgressDialog progressDialog;

	VideoErrorListener(VideoViewActivityNew activity,
			ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		progressDialog.dismiss();
		DialogUtils.showErrorDialog(activity, activity
				.getText(R.string.video_error_message));
		// Returning true tells MediaPlayer the error was handled, so its completion listener is
		// not called after the error.
		return true;
	}
}
