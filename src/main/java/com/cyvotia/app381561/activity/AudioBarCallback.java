package com.cyvotia.app381561.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app381561.ads.AdLoadListener;

final class AudioBarCallback implements AdLoadListener {
	private WebViewActivity activity;
	private LinearLayout layout;

	AudioBarCallback(WebViewActivity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	/**
	 * The ad view is attached, and the bar shown, only after the load completes.
	 */
	@Override
	public final void onLoaded() {
		layout.addView(activity.adView);
		layout.setVisibility(View.VISIBLE);
	}
}
