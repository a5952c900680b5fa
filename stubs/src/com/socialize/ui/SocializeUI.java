package com.socialize.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.socialize.ui.actionbar.ActionBarOptions;

/**
 * Plain stand-in for Socialize's UI entry point (no registry serves that SDK). No sign-in or social
 * service is rebuilt: it keeps the credentials it is given, and its action bar is the content layout
 * wrapped plainly in a vertical LinearLayout (inside a ScrollView when the options ask for one).
 */
public class SocializeUI {
	private static final SocializeUI INSTANCE = new SocializeUI();

	private String consumerKey;
	private String consumerSecret;
	private String facebookAppId;

	public static SocializeUI getInstance() {
		return INSTANCE;
	}

	public void setSocializeCredentials(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	public void setFacebookAppId(String facebookAppId) {
		this.facebookAppId = facebookAppId;
	}

	/**
	 * Inflates layoutId into a vertical LinearLayout and returns that wrapper. The entity key (the
	 * shared URL) and the listener are not used by this stand-in.
	 */
	public View showActionBar(Activity activity, int layoutId, String entityKey, ActionBarOptions options, Object listener) {
		LinearLayout wrapper = new LinearLayout(activity);
		wrapper.setOrientation(LinearLayout.VERTICAL);
		ViewGroup parent = wrapper;
		if (options.isAddScrollView()) {
			ScrollView scroll = new ScrollView(activity);
			wrapper.addView(scroll, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
			parent = scroll;
		}
		View content = LayoutInflater.from(activity).inflate(layoutId, parent, false);
		if (parent == wrapper) {
			wrapper.addView(content, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		} else {
			parent.addView(content);
		}
		return wrapper;
	}
}
