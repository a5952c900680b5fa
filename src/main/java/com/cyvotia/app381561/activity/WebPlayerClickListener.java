/*
 * Toggles audio playback on click, but only while audioShown is set; otherwise the click does
 * nothing.
 */
package com.cyvotia.app381561.activity;

import android.view.View;

final class WebPlayerClickListener implements View.OnClickListener {
	private WebViewActivity activity;

	WebPlayerClickListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.audioShown) {
			activity.audioPlayer.togglePlayback();
		}
	}
}
