/*
 * Sends every link opened inside the ad out to an ACTION_VIEW activity and tells the listener at
 * most once when loading ends; the notified flag is shared by the finish and error paths.
 */
package com.cyvotia.app381561.ads.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app381561.ads.AdLoadListener;

/* Provides a basic browsing client for Ads
 * loaded using a WebView.
 */
final class WebViewAdClient extends WebViewClient {

	private final Context context;
	
	private final AdLoadListener listener;
	
	private boolean notified = false;
	
	public WebViewAdClient(AdLoadListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		context.startActivity(intent);
		// Returning true stops the WebView from loading the link itself.
		return true;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		if (!notified) {
			notified = true;
			listener.onLoaded();
		}
	}
	
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// An error seen first marks the client notified without calling the listener, so a later
		// onPageFinished stays silent.
		if (!notified) {
			notified = true;
			// the error itself is ignored
		}
	}
}
