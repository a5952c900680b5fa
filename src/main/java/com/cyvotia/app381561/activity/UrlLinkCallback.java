/*
 * Opens a link URL through IntentLauncher. If launchUrl returns false, it shows an error dialog on
 * the WebViewActivity with the url_link_error_message string.
 */
package com.cyvotia.app381561.activity;

import com.cyvotia.app381561.R;
import com.cyvotia.app381561.web.IntentLauncher;
import com.cyvotia.app381561.web.UrlHandler;
import com.cyvotia.app381561.util.DialogUtils;

final class UrlLinkCallback implements UrlHandler {
	private WebViewActivity activity;

	UrlLinkCallback(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handle(String url) {
		if (!IntentLauncher.launchUrl(activity, url)) {
			DialogUtils.showErrorDialog(activity, activity
					.getString(R.string.url_link_error_message));
		}
	}
}
