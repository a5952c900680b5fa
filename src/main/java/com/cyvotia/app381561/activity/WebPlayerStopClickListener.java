/*
 * Stops the audio player on click, but only while audioShown is set; otherwise the click does
 * nothing.
 */
package com.cyvotia.app381561.activity;

import android.view.View;

final class WebPlayerStopClickListener implements View.OnClickListener {
	private WebViewActivity activity;

	WebPlayerStopClickListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.audioShown) {
			activity.audioPlayer.stop();
		}
	}
}
