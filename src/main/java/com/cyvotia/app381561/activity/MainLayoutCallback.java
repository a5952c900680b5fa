/*
 * Once the ad loads, adds the activity's ad view to the given layout and shows it. It then pushes
 * the content flipper up by 50 dp so the ad does not cover the content.
 */
package com.cyvotia.app381561.activity;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvotia.app381561.R;
import com.cyvotia.app381561.ads.AdLoadListener;
import com.cyvotia.app381561.util.DensityUtils;

final class MainLayoutCallback implements AdLoadListener {
	private MainActivity activity;
	private LinearLayout layout;

	MainLayoutCallback(MainActivity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public final void onLoaded() {
		layout.addView(activity.adView);
		layout.setVisibility(ViewGroup.VISIBLE);

		ViewGroup flipperView = (ViewGroup) activity
				.findViewById(R.id.main_content_flipper);
		// The cast needs the flipper's parent to be a FrameLayout; otherwise it throws
		// ClassCastException.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) flipperView
				.getLayoutParams();
		// += adds to any margin already set, so each call to onLoaded adds another 50 dp.
		lp.bottomMargin += DensityUtils.dpToPx(50);
		flipperView.setLayoutParams(lp);
	}
}
