/*
 * Main screen that hosts the section drawer, album grid, feed list and optional ad view. onCreate
 * starts the module manager and database, applies the theme, and wires the drawer listeners around
 * one shared touch rectangle. It then navigates to the current history entry, or to the first
 * configured module when there is none. Lifecycle callbacks forward to the module manager and
 * database, each wrapped so failures are reported instead of thrown. refresh reloads the current
 * url into the album or feed view by module type.
 */
package com.cyvotia.app381561.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.R;
import com.cyvotia.app381561.config.AppSettings;
import com.cyvotia.app381561.config.ModuleInfo;
import com.cyvotia.app381561.error.ErrorReporter;
import com.cyvotia.app381561.feed.FeedLoader;
import com.cyvotia.app381561.feed.listener.FeedItemClickListener;
import com.cyvotia.app381561.feed.listener.FeedLoadListener;
import com.cyvotia.app381561.history.HistoryEntry;
import com.cyvotia.app381561.bootstrap.ContentSwitcherModule;
import com.cyvotia.app381561.bootstrap.NavigationModule;
import com.cyvotia.app381561.section.SectionClickListener;
import com.cyvotia.app381561.section.SectionListBinder;
import com.cyvotia.app381561.ui.CustomImageView;
import com.cyvotia.app381561.util.AirplaneModeUtils;
import com.cyvotia.app381561.util.DialogUtils;
import com.cyvotia.app381561.util.StringUtils;
import com.cyvotia.app381561.gallery.click.AlbumItemClickListener;

public class MainActivity extends BaseActivity {
	private TextView statusText;
	View adView;
	
	/*
	 * Global bounds of the view, grown by 4 pixels on each side
	 */
	static void computeTouchRect(CustomImageView view, Rect rect) {
		// Example: a visible rect of (10, 20, 50, 60) becomes (6, 16, 54, 64) after the negative
		// inset.
		view.getGlobalVisibleRect(rect);
		rect.inset(-4, -4);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.main);
			// The module manager is started before its database and before any settings are read
			// from it.
			ModuleManager.getInstance().start(this);
			ModuleManager.getInstance().getDatabase().start(this);
			
			AppSettings settings = ModuleManager.getInstance().getConfiguration().getSettings();
			settings.getTheme().applyTo(this, settings.getDisplayName());
	
	        LinearLayout adMarker = (LinearLayout)findViewById(R.id.ad_marker);
	        final View statusText = findViewById(R.id.slider_text);
	        final CustomImageView refresh = (CustomImageView)findViewById(R.id.slider_refresh);
	        final SlidingDrawer drawer = (SlidingDrawer)findViewById(R.id.slider);
			// One Rect is shared by the layout, touch, open and close listeners, so the bounds
			// computed after layout are the ones the touch listener tests.
			final Rect touchRect = new Rect();
	        refresh.setOnLayoutListener(new ImageLayoutListener(this, refresh, touchRect));
	        drawer.setOnTouchListener(new SliderTouchListener(this, touchRect));
	        drawer.setOnDrawerOpenListener(new DrawerOpenListener(this, refresh, touchRect));
			drawer.setOnDrawerCloseListener(new DrawerCloseListener(this, refresh, touchRect));
	        this.statusText = (TextView)statusText;
	        // The ad view is only created when ads are enabled, so adView stays null otherwise and
	        // later code checks for that.
	        if (ModuleManager.getInstance().getAds().isEnabled()) {
	        	adView = ModuleManager.getInstance().getAds().createView(this, adMarker);
	        	MainLayoutCallback callback = new MainLayoutCallback(this, adMarker);
	        	ModuleManager.getInstance().getAds().display(adView, callback);
	        }
	        
	        /*
			 * Set handlers for the gallery + list views
			 */
	        GridView albumview = (GridView)findViewById(R.id.albumview);
	        albumview.setOnItemClickListener(new AlbumItemClickListener(this));
	        
	        ListView feedview = (ListView)findViewById(R.id.feedview);
	        feedview.setOnItemClickListener(new FeedItemClickListener(this));
	        
	        // The section listener gets adView, which is still null here when ads are disabled.
	        SectionListBinder.setupSectionList(this, new SectionClickListener(this, adView));
	        
	        /*
			 * Force display the progress view
			 */
	        showProgress();
	        
	        // An existing history entry takes priority, so returning to this screen resumes where
	        // navigation left off.
	        if (ModuleManager.getInstance().getNavigation().getCurrent() != null) {
	    		ModuleManager.getInstance().getNavigation().navigate(this, ModuleManager.getInstance().getNavigation().getCurrent());
	    	} else {
	    		ModuleInfo firstModule = ModuleManager.getInstance().getConfiguration().getSettings().getFirstModule(); 
	    		ModuleManager.getInstance().getContentSwitcher();
	    		// The first module's type name is mapped to a numeric content id before
	    		// navigating.
	    		int contentType = ContentSwitcherModule.idForName(firstModule.getType());
	    		ModuleManager.getInstance().getNavigation().navigate(this, firstModule.getUrl(), firstModule.getName(), contentType);
	    	}
		} catch (Exception e) {
			// Any setup failure is reported and swallowed, which can leave the screen partly
			// wired.
			ErrorReporter.report(e);
		}
	}

	@Override
	protected final void handleMessage(Message message) {
		// Only 10099 is handled locally, and its text is applied only when non-empty, so a blank
		// status keeps the previous text.
		if (message.what == 10099) {
			String newStatus = message.getData().getString("text");
			if (!StringUtils.isEmpty(newStatus)) {
				statusText.setText(newStatus);
			}
		} else {
			// Every other code is forwarded to the module manager's handler together with this
			// activity.
			ModuleManager.getInstance().getHandler().dispatch(this, message);
		}
	}

	@Override
	protected void onDestroy() {
		try {
			ModuleManager.getInstance().getDatabase().onDestroy(this);
			ModuleManager.getInstance().stop(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		// The ad view is removed from its parent and, if it is a WebView, destroyed before the
		// reference is cleared.
		if (adView != null) {
			ViewGroup parent = (ViewGroup)adView.getParent();
			parent.removeView(adView);
			if (adView instanceof WebView) {
				((WebView)adView).destroy();
			}
			adView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		try {
			ModuleManager.getInstance().onPause(this);
			ModuleManager.getInstance().getDatabase().onPause(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			ModuleManager.getInstance().onResume(this);
			ModuleManager.getInstance().getDatabase().onResume(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		try {
			// onStart and onStop map to the module manager's onCreate and onDestroy, so modules
			// are set up and torn down on each visible period.
			ModuleManager.getInstance().onCreate(this);
			ModuleManager.getInstance().getDatabase().start(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		try {
			ModuleManager.getInstance().onDestroy(this);
			ModuleManager.getInstance().getDatabase().stop(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		SlidingDrawer slideout = (SlidingDrawer)findViewById(R.id.slider);
		// The drawer is closed and back navigation still goes ahead in the same press.
		if (slideout != null && slideout.isOpened()) {
			slideout.animateClose();
		}
		// The default back action (leaving the screen) runs only when navigation has no history
		// step to take.
		if (!ModuleManager.getInstance().getNavigation().goBack(this)) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A section picked in the html section's drawer comes back as RESULT_FIRST_USER + position.
		if (requestCode == NavigationModule.REQUEST_HTML_SECTION && resultCode >= RESULT_FIRST_USER) {
			// RESULT_FIRST_USER is 1, so a result of 4 selects section position 3. The null views
			// and zero id are passed because only the position is supplied.
			new SectionClickListener(this, adView).onItemClick(null, null, resultCode - RESULT_FIRST_USER, 0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);
        return true;
	}
	
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		// Every requested transition is replaced with no animation.
		super.overridePendingTransition(0, 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.mnu_sections: {
			SlidingDrawer sliderDrawer = (SlidingDrawer)findViewById(R.id.slider);
			if (sliderDrawer != null)
				sliderDrawer.animateOpen();
			return true;
		}
		case R.id.mnu_refresh: {
			refresh();
			return true;
		}
		}
		return false;
	}
	
	final void refresh() {
		// Without a network connection nothing reloads and an error dialog is shown instead.
		if (AirplaneModeUtils.isNetworkAvailable(this)) {
			showProgress();
			
			String currentUrl = null;
			String currentName = null;
			/*
			 * Either a history entry is current, or the first module is used
			 */
	        if (ModuleManager.getInstance().getNavigation().getCurrent() != null) {
	        	HistoryEntry current = ModuleManager.getInstance().getNavigation().getCurrent();
	        	currentUrl = current.key;
	        	currentName = current.title;
	    	} else {
	    		ModuleInfo firstModule = ModuleManager.getInstance().getConfiguration().getSettings().getFirstModule(); 
	    		currentUrl = firstModule.getUrl();
	    		currentName = firstModule.getName();
	    	}
	        
	        /*
	    	 * The module's type decides between the album and the feed view
	    	 */
	    	ModuleInfo moduleInfo = (ModuleInfo)ModuleManager.getInstance().getConfiguration().getSettings().getModules().get(currentUrl);
	    	
	    	FeedLoadListener loader = null;
			// Album modules load into the grid with code 10003, and all other types load into the
			// list with 10001. Both pass 10007 and false.
			if (moduleInfo.getType().equals("album")) {
				loader = new FeedLoadListener(this, currentUrl, currentName, R.id.albumview, 10003, 10007, false);
			} else {
				loader = new FeedLoadListener(this, currentUrl, currentName, R.id.feedview, 10001, 10007, false);
			}
			FeedLoader.getInstance().downloadFeed(this, currentUrl, loader);
			
			if (adView != null) {
				// The ad is redisplayed with no callback on every refresh.
				ModuleManager.getInstance().getAds().display(adView, null);
			}
		} else {
			DialogUtils.showErrorDialog(this, "No Internet Connection");
		}
	}
	
	/**
	 * Hides the refresh icon and shows the progress indicator in its place.
	 */
	private final void showProgress() {
		View refresh = findViewById(R.id.slider_refresh);
		View progress = findViewById(R.id.slider_progress);
		progress.setVisibility(View.VISIBLE);
		refresh.setVisibility(View.GONE);
	}
}
