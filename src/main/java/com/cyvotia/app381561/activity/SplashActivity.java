/*
 * Splash screen that starts the core modules in a fixed order, then moves on to the login screen
 * or the main screen. With no splash url configured it moves on at once. Otherwise it shows the
 * splash layout, starts fetching the current or first module's feed, and starts a daemon wait
 * thread holding the splash.max.ms delay and the load listener. The load result (what 10001) and
 * the wait thread can both call openNextScreen, which is synchronized and returns early once the
 * activity is finishing.
 */
package com.cyvotia.app381561.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.R;
import com.cyvotia.app381561.error.ErrorReporter;
import com.cyvotia.app381561.history.HistoryEntry;
import com.cyvotia.app381561.login.LoginActivity;
import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.util.StringUtils;

/**
 * Shows the splash screen while the first content is loaded, then opens the
 * login screen or the main screen.
 */
public class SplashActivity extends BaseActivity {
	/**
	 * Set only when the splash layout is shown; handleMessage measures the minimum display time
	 * from it.
	 */
	long startTime;
	/**
	 * Set to true when the load message arrives.
	 */
	boolean contentLoaded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentLoaded = false;
		try {
			// The logger and configuration start first, since later modules and the splash
			// settings read from them.
			ModuleManager.getInstance().getLogger().start(this);
			ModuleManager.getInstance().getConfiguration().start(this);
			ModuleManager.getInstance().getNavigation().start(this);
			ModuleManager.getInstance().getPlatform().start(this);
			ModuleManager.getInstance().getImages().start(this);
			ModuleManager.getInstance().getDatabase().start(this);
			ModuleManager.getInstance().getFeeds().start(this);
			TrackerModule.getTracker().debug("Splash Activity Starting");
			
			getWindow().setWindowAnimations(0);
			
			String splashscreen = ModuleManager.getInstance().getConfiguration().getSettings().getSplashUrl();
			if (StringUtils.isNullOrBlank(splashscreen)) {
				openNextScreen();
			} else {
				setContentView(R.layout.splash_screen);
				
				startTime = System.currentTimeMillis();
				// splash.max.ms is passed with a default of 5000 and handed to the wait thread
				// below.
				int delay = ModuleManager.getInstance().getConfiguration().getAppConfig().getInt("splash.max.ms", 5000);
				
				/* Load the current history entry, or the first module if there is none */
				HistoryEntry entry = ModuleManager.getInstance().getNavigation().getCurrent();
				// Uses the history entry's key when one exists, or otherwise the first module's
				// url.
				String url = entry != null ? entry.key : ModuleManager.getInstance().getConfiguration().getSettings().getFirstModule().getUrl();
				SplashLoadListener listener = new SplashLoadListener(this);
				ModuleManager.getInstance().getFeeds().getFeedService().fetchFeedAsync(url, listener);
				
				// The thread is a daemon, so it does not keep the process alive on its own.
				SplashWaitThread waitThread = new SplashWaitThread(this, delay, listener);
				waitThread.setDaemon(true);
				waitThread.start();
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
			// Any startup failure still moves on, so the app never stays on the splash screen.
			openNextScreen();
		}
	}
	
	final synchronized void openNextScreen() {
		// The load and the wait thread may both get here; only the first opens a screen.
		if (isFinishing()) {
			return;
		}
		TrackerModule.getTracker().debug("Splash screen going to main...");
		// The login screen gets the configured login url in its extra, and the main screen gets no
		// extras.
		if (ModuleManager.getInstance().getConfiguration().getSettings().isLogin()) {
			String loginUrl = ModuleManager.getInstance().getConfiguration().getSettings().getLoginUrl();
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("com.cyvotia.app381561.UiExtra.URL", loginUrl);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			finish();
			// Called after finish so that closing the splash also runs without animation.
			overridePendingTransition(0, 0);
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
		}
	}

	@Override
	protected final void handleMessage(Message message) {
		if (message.what == 10001) {
			try {
				contentLoaded = true; 
				// Example: with splash.min.ms at 3000 and 1200 ms elapsed, the thread delivering
				// the message sleeps 1800 ms before moving on.
				int delay = ModuleManager.getInstance().getConfiguration().getAppConfig().getInt("splash.min.ms", 3000);
				long elapsed = System.currentTimeMillis() - startTime;
				if (elapsed < delay) {
					try {
						Thread.sleep(delay - elapsed);
					} catch (InterruptedException e) {}
				}
			} catch (Exception e) {
				ErrorReporter.report(e);
			} finally {
				// Runs in finally so the next screen opens even if reading the config or sleeping
				// fails.
				openNextScreen();
			}
		}
	}
}
