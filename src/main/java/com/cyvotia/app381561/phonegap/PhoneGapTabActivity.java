/*
 * Full-screen tab activity with one tab running PhoneGapActivityGroup, which in turn hosts
 * PhoneGapActivity; this activity's extras are forwarded through both. Its section list is bound
 * by SectionListBinder with a PhoneGapSectionListener, so a tap finishes this activity with a
 * result instead of navigating. When ads are enabled, an ad view is created and displayed, and
 * PhoneGapAdLayoutCallback attaches it once it loads. onDestroy detaches the ad and destroys it if
 * it is a WebView.
 */
package com.cyvotia.app381561.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.R;
import com.cyvotia.app381561.section.SectionListBinder;

public class PhoneGapTabActivity extends TabActivity {
	/**
	 * Package-private so PhoneGapAdLayoutCallback can attach it. It stays null when ads are
	 * disabled, and PhoneGapSectionListener then gets null.
	 */
	View adView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phonegap_view);
		getWindow().setWindowAnimations(0);
		
		// The launching intent must carry extras. Only the section title among them is optional.
		final String section = getIntent().getExtras().getString("section");
		if (section!=null){
			final TextView text = (TextView) findViewById(R.id.slider_text);
			text.setText(section);
		}

		TabHost tabHost = getTabHost();

		final Intent intent = new Intent().setClass(this, PhoneGapActivityGroup.class);
		intent.putExtras(getIntent().getExtras());
		TabSpec spec = tabHost.newTabSpec("PhoneGapActivityGroup").setIndicator(
				"PhoneGapActivityGroup", getResources().getDrawable(R.drawable.icon))
				.setContent(intent);
		tabHost.addTab(spec);
		tabHost.setCurrentTab(0);
		
		final LinearLayout layout = (LinearLayout) findViewById(R.id.ad_marker);
		if (ModuleManager.getInstance().getAds().isEnabled()){
			adView = ModuleManager.getInstance().getAds().createView(this, layout);
			PhoneGapAdLayoutCallback phoneGapAdLayoutCallback = new PhoneGapAdLayoutCallback(this, layout);
			ModuleManager.getInstance().getAds().display(adView,phoneGapAdLayoutCallback);
		}
		SectionListBinder.setupSectionList(this, new PhoneGapSectionListener(this, adView));
	}
	
	@Override
    protected void onDestroy() {
		// Before super.onDestroy, the ad is detached from its parent, if it was attached, and a
		// WebView ad is destroyed.
		if (adView!=null){
			ViewGroup parent = (ViewGroup) adView.getParent();
			// An ad that has not loaded was never attached.
			if (parent != null) {
				parent.removeView(adView);
			}
			if (adView instanceof WebView){
				WebView webView = (WebView) adView;
				webView.destroy();
			}
			adView = null;
		}
        super.onDestroy();
    }
	
	@Override
	public void onBackPressed() {
		// Closes without an exit animation. No result is set, so the caller receives
		// RESULT_CANCELED.
		finish();
		overridePendingTransition(0, 0);
	}


}
