package com.millennialmedia.android;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import java.util.Hashtable;

/**
 * Plain stand-in for Millennial Media's ad view (no registry serves that SDK). No ad service is
 * reached: {@link #callForAd()} only marks the ad as requested and shows a plain grey banner.
 */
public class MMAdView extends View {
	private final String apid;
	private final String adType;
	private final int refreshInterval;
	private final Hashtable metadata;
	private boolean adRequested;

	public MMAdView(Activity activity, String apid, String adType, int refreshInterval, Hashtable metadata) {
		super(activity);
		this.apid = apid;
		this.adType = adType;
		this.refreshInterval = refreshInterval;
		this.metadata = metadata;
	}

	public void callForAd() {
		adRequested = true;
		setBackgroundColor(Color.LTGRAY);
	}
}
