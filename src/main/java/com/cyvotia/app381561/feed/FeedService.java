/*
 * Contract for reading a feed, its header or a single entity by URL, and for loading a feed in the
 * background with ResultListener callbacks that cancel abandons.
 */
package com.cyvotia.app381561.feed;

import com.cyvotia.app381561.callback.ResultListener;
import com.cyvotia.app381561.feed.components.Entity;
import com.cyvotia.app381561.feed.components.Feed;

public interface FeedService {
	
	public abstract Feed getFeed(final String url);
	
	public abstract void cancel();
	
	public abstract Feed getFeedHeader(final String url);
	
	public abstract Entity getEntity(final String feedUrl, final String entityUrl);
	
	public abstract void fetchFeedAsync(final String url, final ResultListener listener);
	
}
