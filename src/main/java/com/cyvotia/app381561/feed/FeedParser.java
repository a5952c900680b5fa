package com.cyvotia.app381561.feed;

import com.cyvotia.app381561.feed.components.Feed;

import java.io.InputStream;

/**
 * Subclasses supply parseFeed; this class holds no state.
 */
public abstract class FeedParser {
	/**
	 * Parses the stream and returns a Feed with Entities.
	 */
	public abstract Feed parseFeed(String fallbackTitle, InputStream in);
}
