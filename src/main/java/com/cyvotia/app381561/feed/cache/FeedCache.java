/*
 * Keeps parsed feeds in a queued cache keyed by feed URL and serves them as a FeedService.
 * loadData links each CacheFeedRef back to this cache so the ref can reach the loader. configure
 * fetches that loader from the feed component and reads the TTL, capacity and reap cycle from the
 * app config. Each read method fetches the cached ref and unwraps its Feed, returning null when
 * nothing is cached.
 */
package com.cyvotia.app381561.feed.cache;

import android.content.Context;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.cache.Cacheable;
import com.cyvotia.app381561.cache.loader.QueuedCache;
import com.cyvotia.app381561.callback.ResultListener;
import com.cyvotia.app381561.config.AppConfig;
import com.cyvotia.app381561.feed.loader.BaseFeedLoader;
import com.cyvotia.app381561.feed.components.Entity;
import com.cyvotia.app381561.feed.components.Feed;
import com.cyvotia.app381561.feed.FeedService;
import com.cyvotia.app381561.util.StorageUtils;

/**
 * Cache that handles caching and retrieval of {@link Feed} files.
 */
public final class FeedCache extends QueuedCache implements FeedService {

	/**
	 * This is null until configure runs, so a ref that fetches before then gets the no-loader
	 * status.
	 */
	private BaseFeedLoader loader;
	
	protected FeedCache() {
		super(null, 0, 0);
	}

	@Override
	public final boolean loadData(Comparable feedUrl, Cacheable ref) {
		CacheFeedRef feedRef = (CacheFeedRef) ref;
		feedRef.setCache(this);
		return super.loadData((String) feedUrl, feedRef);
	}
	
	public final BaseFeedLoader getLoader() {
		return loader;
	}

	@Override
	public final Feed getFeed(String feedUrl) {
		CacheFeedRef feedRef = (CacheFeedRef) super.get(feedUrl);
		return feedRef != null ? feedRef.getFeed() : null;
	}

	@Override
	public final Feed getFeedHeader(String feedUrl) {
		return getFeed(feedUrl);
	}

	@Override
	public final Entity getEntity(String feedUrl, String entityUrl) {
		// Yields null when the feed is not cached, as it does for an entry the feed lacks.
		Feed feed = getFeed(feedUrl);
		return feed != null ? feed.findByUrl(entityUrl) : null;
	}

	@Override
	public final void fetchFeedAsync(String feedUrl, ResultListener onResultsReady){
        super.loadData(feedUrl, new FeedLoadCallback(this, onResultsReady));
    }

	@Override
	public final void configure(Context c) {
		super.configure(c);
		// The feed component's loader: its parser and downloader fetch and read each feed.
		loader = ModuleManager.getInstance().getFeeds().getFeedLoader();

		setDefaultTtl(AppConfig.getInstance()
									.getLong("feed.cache.defaultTTL", -1L));
		
		// Both capacity keys default to 5242880 bytes, which is 5 × 1024 × 1024, or 5 MiB. Only
		// which key is read depends on whether external storage is mounted.
		if (StorageUtils.isExternalStorageMounted()) {
			setMaxCapacityBytes(AppConfig.getInstance()
										.getLong("feed.cache.maxSDCapacityBytes", 5242880L));
		
		} else {
			setMaxCapacityBytes(AppConfig.getInstance()
										.getLong("feed.cache.maxCapacityBytes", 5242880L));
			
		}
		
		setReapCycle(AppConfig.getInstance()
									.getLong("feed.cache.reapCycle", -1L));
		
	}
	
	@Override
	protected final boolean isDisabled() {
		return true;
	}
	
}
