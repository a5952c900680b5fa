/*
 * Calls onBackPressed on the video activity when the back control is clicked, but only while
 * controlsVisible is set.
 */
package com.cyvotia.app381561.activity;

import android.view.View;

final class VideoBackClickListener implements View.OnClickListener {
	private VideoViewActivityNew activity;

	VideoBackClickListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.controlsVisible) {
			activity.onBackPressed();
		}
	}
}
