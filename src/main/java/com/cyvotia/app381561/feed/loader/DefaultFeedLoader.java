/*
 * A feed loader built with no parser and no downloader, which only code in its package can create.
 */
package com.cyvotia.app381561.feed.loader;

public final class DefaultFeedLoader extends BaseFeedLoader {

	protected DefaultFeedLoader() {
		super(null, null);
	}
	
}
