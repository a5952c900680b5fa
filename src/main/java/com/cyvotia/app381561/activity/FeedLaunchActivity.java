package com.cyvotia.app381561.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.R;
import com.cyvotia.app381561.error.ErrorReporter;
import com.cyvotia.app381561.media.audio.AudioService;

public class FeedLaunchActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.loading_screen);
			getWindow().setWindowAnimations(0);
			
			ModuleManager.getInstance().start(this);
			ModuleManager.getInstance().getDatabase().start(this);
			
			/*
			 * Calculate the destination -- the actual content viewer.
			 */
			final Intent intent = new Intent(this, WebViewActivity.class);
			// Copy every incoming extra so WebViewActivity receives the same keys.
			intent.putExtras(getIntent().getExtras());
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			String guid = getIntent().getExtras().getString("id");
			// When "entry_url" is missing, the "id" extra stands in for it. An existing entry_url
			// is never overwritten.
			if (getIntent().getExtras().getString("entry_url") == null && guid != null) {
				intent.putExtra("entry_url", guid);
			}
			
			String url = getIntent().getExtras().getString("url");
			// The destination intent is not started here; it goes to FeedLaunchListener along with
			// the load of url.
			ModuleManager.getInstance().getFeeds().getFeedService().fetchFeedAsync(url, new FeedLaunchListener(this, intent));
		} catch (Exception e) {
			ErrorReporter.report(e);
			// On any setup failure, audio playback is stopped: stopping the audio service releases
			// its player once no screen is bound to it. A failure while stopping is reported and
			// swallowed as well.
			try {
				stopService(new Intent(this, AudioService.class));
			} catch (Exception e2) {
				ErrorReporter.report(e2);
			}
		}
	}
}
