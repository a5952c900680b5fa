/*
 * A loader status that also carries the parsed Feed, which stays null until a parse sets it.
 */
package com.cyvotia.app381561.feed.loader;

import com.cyvotia.app381561.feed.components.Feed;
import com.cyvotia.app381561.loader.BaseStatus;

public final class FeedHolder extends BaseStatus {
	
	private Feed feed;

	public final Feed getFeed() {
		return feed;
	}

	public final void setFeed(Feed feed) {
		this.feed = feed;
	}
	
}
