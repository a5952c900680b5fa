/*
 * Finishes the video activity when the dialog this listener is attached to is cancelled, for
 * example with the back key.
 */
package com.cyvotia.app381561.activity;

import android.content.DialogInterface;

final class VideoCancelListener implements DialogInterface.OnCancelListener {
	private VideoViewActivityNew activity;

	VideoCancelListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
