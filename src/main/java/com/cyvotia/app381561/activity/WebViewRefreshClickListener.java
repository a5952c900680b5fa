/*
 * Hides the audio player on click when audioShown is set; if it is already hidden, the click does
 * nothing.
 */
package com.cyvotia.app381561.activity;

import android.view.View;

final class WebViewRefreshClickListener implements View.OnClickListener {
	private WebViewActivity activity;

	WebViewRefreshClickListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.audioShown) {
			activity.hideAudioPlayer();
		}
	}
}
