/*
 * Sets up feed loading in onInit. An HTTP downloader capped by feed.provider.maxDataSizeBytes and
 * a URL downloader are wrapped in a fallback downloader, which backs a FeedLoader over a
 * FeedSource. A FeedService is created alongside it. onRelease releases the downloader before the
 * base release runs.
 */
package com.cyvotia.app381561.bootstrap;

import android.content.Context;

import com.cyvotia.app381561.config.AppConfig;
import com.cyvotia.app381561.downloader.Downloader;
import com.cyvotia.app381561.downloader.FallbackDownloader;
import com.cyvotia.app381561.downloader.HttpDownloader;
import com.cyvotia.app381561.downloader.UrlDownloader;
import com.cyvotia.app381561.feed.FeedService;
import com.cyvotia.app381561.feed.loader.FeedLoader;
import com.cyvotia.app381561.feed.source.FeedSource;

import java.io.IOException;

public final class FeedComponent extends Module {
	
	private Downloader downloader;
	private FeedLoader feedLoader;
	private FeedService feedService;
	
	@Override
	protected final boolean onInit(Context context) {
		
		final HttpDownloader httpLoader = new HttpDownloader(context);
		final UrlDownloader urlLoader = new UrlDownloader(context);
		
		// When the key is absent, the cap defaults to 5 * 1024 * 1024 = 5,242,880 bytes.
		final long largestPayload = AppConfig.getInstance().getLong("feed.provider.maxDataSizeBytes", 5 * 1024 * 1024L);
		httpLoader.setMaxLength(largestPayload);
		urlLoader.setMaxLength(urlLoader.getMaxLength());
		
		this.downloader = 
			new FallbackDownloader(httpLoader, urlLoader);
		this.downloader.init(context);
		// The downloader is initialised before the FeedLoader receives it, and the same instance
		// is the one onRelease releases.
		this.feedLoader = new FeedLoader(new FeedSource(), this.downloader);
		this.feedService = new com.cyvotia.app381561.feedsync.FeedLoader(context);
	    return true;
	}
	
	public final FeedService getFeedService() {
		return this.feedService;
	}
	
	public final FeedLoader getFeedLoader() {
		return this.feedLoader;
	}
	
	@Override
	protected final void onRelease(Context context) throws IOException {
		// downloader is null if init never ran.
		if (this.downloader != null) 
			this.downloader.release(context);
		super.onRelease(context);
	}
}
