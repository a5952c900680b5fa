/*
 * Shows an ad as a local HTML asset in a JavaScript-enabled WebView; loadAd first attaches a
 * client that reports the first finished page, then loads the asset.
 */
package com.cyvotia.app381561.ads.webview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.cyvotia.app381561.ads.AdLoadListener;
import com.cyvotia.app381561.ads.AdViewFactory;

import java.security.InvalidParameterException;

/* Constructs Ads using a WebView.
 */
public final class WebAdProvider implements AdViewFactory {

	@Override
	public final View createView(Activity parent, View lastView) {
		if (parent == null) {
			throw new InvalidParameterException();
		}
		
		WebView view = new WebView(parent);
		view.getSettings().setJavaScriptEnabled(true);
		
		return view;
	}

	@Override
	public final void loadAd(View view, AdLoadListener listener) {
		WebView wview = (WebView)view;
		
		// A null view passes the cast above and is caught here; a view of another type has already
		// thrown ClassCastException at the cast.
		if (wview == null) {
			throw new InvalidParameterException();
		}
		
		// set loading event
		if (listener != null) {
			wview.setWebViewClient(new WebViewAdClient(listener, wview.getContext()));
		}
		
		// load the ad content
		wview.loadUrl("file:///android_asset/custom_ad_tag.html");
	}

}
