/*
 * Opens a page full screen in a WebView with JavaScript enabled. onCreate first resolves the
 * address, taking the intent's url extra or else matching the section extra against the configured
 * modules' names, and only then builds, shows and loads the view. onDestroy releases the view
 * before the activity goes down.
 */
package com.cyvotia.app381561.phonegap;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.config.ModuleInfo;

/**
 * Shows the page of an "html" module in a WebView with JavaScript on. The page is the "url" extra
 * or, without one, the url of the module whose title is the "section" extra.
 */
public class PhoneGapActivity extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry extras, because both lookups below read from this bundle.
		final Bundle extras = getIntent().getExtras();
		String url = extras.getString("url");
		if (url == null) {
			url = findModuleUrl(extras.getString("section"));
		}
		
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// The page's own links open in this view, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(url);
	}
	
	/**
	 * The modules map is keyed by url; the module is found by its title. Null when none has it.
	 */
	private static String findModuleUrl(String title) {
		// Map values are read as plain Objects and cast, so every value must be a ModuleInfo. The
		// first name equal to the title wins, and the title must not be null since equals is
		// called on it.
		for (Object module : ModuleManager.getInstance().getConfiguration().getSettings().getModules().values()) {
			final ModuleInfo info = (ModuleInfo) module;
			if (title.equals(info.getName())) {
				return info.getUrl();
			}
		}
		return null;
	}
	
	@Override
	protected void onDestroy() {
		// The view is destroyed before super.onDestroy, while the activity still owns it.
		webView.destroy();
		super.onDestroy();
	}
}
