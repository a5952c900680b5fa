/*
 * Builds a Millennial Media banner view from app configuration and starts its ad request.
 * createView reads the ad type and height from AppConfig and the ad tag from settings, fills a
 * MillennialAdParams with a width/height metadata table, and constructs the MMAdView; loadAd then
 * asks that view for an ad.
 */
package com.cyvotia.app381561.ads.millennial;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.ads.AdLoadListener;
import com.cyvotia.app381561.ads.AdViewFactory;
import com.cyvotia.app381561.config.AppConfig;
import com.cyvotia.app381561.util.DensityUtils;
import com.cyvotia.app381561.util.ViewUtils;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

/* Builds Millennial Media ad views.
 */
public final class MillennialAdProvider implements AdViewFactory {

	@Override
	public final View createView(Activity parent, View lastView) {
		MillennialAdParams params = new MillennialAdParams();
		
		// API properties for millennial
		AppConfig appConfig = ModuleManager.getInstance().getConfiguration().getAppConfig();
		String type = appConfig.getStringOrDefault("ads.millennial.type", "MMBannerAdBottom");
		// Height in dp, 53 when unset; dpToPx converts it below and it is stored as a string, as
		// the width is.
		int height = appConfig.getInt("ads.raw.height", 53);
		
		// enabled millennial - need a pub ID
		params.setApid(ModuleManager.getInstance().getConfiguration().getSettings().getAdTag());
		params.setAdType(type);
    	params.enable();
    	
    	// setup metadata
    	Hashtable metadata = new Hashtable();
		metadata.put("width", String.valueOf(DensityUtils.dpToPx(
			ModuleManager.getInstance().getDisplay().getMetrics().widthPixels)));
		metadata.put("height", String.valueOf(DensityUtils.dpToPx(height)));
		
		params.setMetadata(metadata);
		
		MMAdView view = new MMAdView(parent, params.getApid(), params.getAdType(), params.getRefreshInterval(), params.getMetadata());
		view.setId(ViewUtils.getNextViewId(lastView));
		
		return view;
	}

	@Override
	public final void loadAd(View view, AdLoadListener listener) {
		// The cast assumes the view came from this provider's createView; any other view throws
		// ClassCastException.
		MMAdView millennial = (MMAdView)view;
		millennial.callForAd();
		
		// fires the load event immediately, without waiting for the ad
		if (listener != null) {
			listener.onLoaded();
		}
	}

}
