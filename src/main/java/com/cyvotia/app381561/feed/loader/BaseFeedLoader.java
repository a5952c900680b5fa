/*
 * A loader that turns downloaded feed streams into Feed objects. The base Loader creates a
 * FeedHolder status, then parse fills it with the feed the parser returns.
 */
package com.cyvotia.app381561.feed.loader;

import com.cyvotia.app381561.downloader.Downloader;
import com.cyvotia.app381561.feed.FeedParser;
import com.cyvotia.app381561.loader.Loader;
import com.cyvotia.app381561.loader.StatusCarrier;
import com.cyvotia.app381561.loader.TextSource;

import java.io.InputStream;

public abstract class BaseFeedLoader extends Loader {

	private FeedParser parser;
	
	@Override
	public final void parse(StatusCarrier status, TextSource text, InputStream in) throws Exception {
		FeedHolder holder = (FeedHolder) status;
		holder.setFeed(parser.parseFeed(text.getText(), in));
		// loaded
		holder.setStatus(16777217);
		
	}

	@Override
	public final StatusCarrier createStatus() {
		return new FeedHolder();
	}

	public BaseFeedLoader(FeedParser parser, Downloader downloader) {
		super(downloader);
		this.parser = parser;
	}

	public final FeedParser getParser() {
		return parser;
	}
	
}
