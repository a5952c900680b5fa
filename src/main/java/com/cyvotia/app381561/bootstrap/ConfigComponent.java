/*
 * Builds the app's settings in onInit. The build-time config properties load first, then settings
 * from the bundled config.json asset. When config.live.enabled is set, those settings are replaced
 * by ones loaded through a caching source that downloads with an HTTP downloader and falls back to
 * a URL downloader. onRelease clears both results and releases the downloader.
 */
package com.cyvotia.app381561.bootstrap;

import android.content.Context;

import com.cyvotia.app381561.config.AppConfig;
import com.cyvotia.app381561.config.AppSettings;
import com.cyvotia.app381561.config.AssetConfigSource;
import com.cyvotia.app381561.config.CachingConfigSource;
import com.cyvotia.app381561.downloader.FallbackDownloader;
import com.cyvotia.app381561.downloader.HttpDownloader;
import com.cyvotia.app381561.downloader.UrlDownloader;

import java.io.IOException;

import org.json.JSONException;

public final class ConfigComponent extends Module {
	
	private AppConfig appConfig;
	private AppSettings settings;
	private FallbackDownloader downloader;
	
    @Override
    protected final boolean onInit(Context context) throws IOException, JSONException {
    	    	
    	// The load runs only while either field is null, so a repeated init after a successful one
    	// reuses both, while onRelease nulls them so that the next init reloads.
    	if (this.settings == null || this.appConfig == null) {
    		
    		// Load the build-time config properties.
    		this.appConfig = AppConfig.getInstance();
    		this.appConfig.load(context);
    		
    		// Load the local config
    		final AssetConfigSource assetsSource = new AssetConfigSource("config.json");
    		this.settings = assetsSource.loadSettings(context);
    		
    		// Download from the backend.
    		if (this.appConfig.getBoolean("config.live.enabled")) {
    			
    			// Host and build id come from the asset settings, so the asset source must load
    			// before the live source is built.
    			final String host = this.settings.getHost();
    			final String buildId = this.settings.getBuildId();
    			
				final CachingConfigSource cachingSrc = new CachingConfigSource("config.json", host, buildId);
				cachingSrc.prepare(context);
					
				this.downloader = 
					new FallbackDownloader(new HttpDownloader(context), new UrlDownloader(context));
				this.downloader.init(context);
					
				cachingSrc.setDownloader(this.downloader);
				// The max age falls back to -1 when config.max.life is not set.
				cachingSrc.setMaxAgeMinutes(this.appConfig.getLong("config.max.life", -1L));
					
				this.settings = cachingSrc.loadSettings(context);
    		}
    	}
    	
    	return true;
    }
    
    @Override
    protected final void onRelease(Context context) {
    	this.appConfig = null;
    	this.settings = null;
    	if (this.downloader != null) 
    		this.downloader.release(context);
    }

	public final AppSettings getSettings() {
		return this.settings;
	}
	
	public final AppConfig getAppConfig() {
		return this.appConfig;
	}
}
