/*
 * Returns the view for a screen's layout. It is wrapped in the SocializeUI action bar when sharing
 * is enabled and both the consumer key and secret are configured. In every other case, including
 * any exception during setup, the layout is inflated plainly with no parent.
 */
package com.cyvotia.app381561.share;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.config.AppSettings;
import com.cyvotia.app381561.util.StringUtils;
import com.socialize.ui.SocializeUI;
import com.socialize.ui.actionbar.ActionBarOptions;

public final class ActionBarHelper {

	public static View createActionBar(Activity activity, int layoutId, String shareUrl) {
		
		try {
			AppSettings settings = ModuleManager.getInstance().getConfiguration().getSettings();
			if(settings.isSocializeEnabled()) {
				
				if(!shareUrl.startsWith("http://") && !shareUrl.startsWith("https://")) {
					shareUrl = "http://" + shareUrl;
				}
				
				String consumerKey = settings.getSocialConsumerKey();
				String consumerSecret = settings.getSocialConsumerSecret();
				String facebookKey = settings.getThirdPartyKey();
				
				if(!StringUtils.isEmpty(consumerKey) && !StringUtils.isEmpty(consumerSecret)) {
					
					SocializeUI.getInstance().setSocializeCredentials(consumerKey, consumerSecret);
					
					if(!StringUtils.isEmpty(facebookKey)) {
						// The Facebook app id is only set when one is configured.
						SocializeUI.getInstance().setFacebookAppId(facebookKey);
					}
				
					
					ActionBarOptions options = new ActionBarOptions();
					options.setAddScrollView(false);
					
					return SocializeUI.getInstance().showActionBar(activity, layoutId, shareUrl, options, null);
				}
			}				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached when sharing is off, when credentials are missing, or when setup threw.
		LayoutInflater li = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		return li.inflate(layoutId, null);
	}
}
