/*
 * A public feed loader that takes its parser and downloader as arguments.
 */
package com.cyvotia.app381561.feed.loader;

import com.cyvotia.app381561.downloader.Downloader;
import com.cyvotia.app381561.feed.FeedParser;

public final class FeedLoader extends BaseFeedLoader {

	public FeedLoader(FeedParser parser, Downloader downloader) {
		super(parser, downloader);
	}
	
}
