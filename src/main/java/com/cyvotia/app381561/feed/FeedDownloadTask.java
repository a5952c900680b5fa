/*
 * Runs FeedLoader.fetchAndStoreFeed for the first url off the main thread. It then reports the
 * stored feed and the download status to the listener's onSuccess. The result field carries the
 * FeedHolder from doInBackground to onPostExecute, so the status passed there comes from the same
 * fetch.
 */
package com.cyvotia.app381561.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app381561.callback.ResultListener;
import com.cyvotia.app381561.feed.components.Feed;
import com.cyvotia.app381561.feed.loader.FeedHolder;

final class FeedDownloadTask extends AsyncTask<String, String, Feed> {

	private Context context;

	private ResultListener listener;

	private FeedLoader loader;

	private FeedHolder result;

	public FeedDownloadTask(FeedLoader loader, Context c,
			ResultListener listener) {
		super();
		this.loader = loader;
		this.context = c;
		this.listener = listener;
	}

	@Override
	protected final Feed doInBackground(String... urlStrs) {
		// Only the first url argument is used; any others are ignored.
		String urlStr = urlStrs[0];
		result = FeedLoader.fetchAndStoreFeed(context, urlStr,
				listener);
		return result.getFeed();
	}

	@Override
	protected final void onPostExecute(Feed feed) {
		if (listener != null) {
			listener.onSuccess(feed, result.getStatus());
		}
	}
}
