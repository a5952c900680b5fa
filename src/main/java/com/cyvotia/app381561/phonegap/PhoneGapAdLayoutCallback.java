/*
 * Once an ad has loaded, attaches the tab activity's adView to the ad layout and makes that layout
 * visible. Until then the ad has no parent, which onDestroy allows for.
 */
package com.cyvotia.app381561.phonegap;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app381561.ads.AdLoadListener;

final class PhoneGapAdLayoutCallback implements AdLoadListener {

	private PhoneGapTabActivity activity;
	private LinearLayout layout;

	PhoneGapAdLayoutCallback(PhoneGapTabActivity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public final void onLoaded() {
		layout.addView(activity.adView);
		layout.setVisibility(View.VISIBLE);
	}
}
