/*
 * Adapts a caller's listener to FeedCache loads: success and partial results arrive as a
 * CacheFeedRef, and the callback unwraps each one to its Feed. Messages and errors pass through
 * unchanged.
 */
package com.cyvotia.app381561.feed.cache;

import com.cyvotia.app381561.callback.ResultListener;

final class FeedLoadCallback implements ResultListener {

	private FeedCache cache;
	private ResultListener callback;
	
	FeedLoadCallback(FeedCache cache, ResultListener callback) {
		this.cache = cache;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(Object results, Integer code) {
		CacheFeedRef ref = (CacheFeedRef) results;
		callback.onSuccess(ref.getFeed(), code);
	}

	@Override
	public final void onPartial(Object results, Integer code) {
		CacheFeedRef ref = (CacheFeedRef) results;
		callback.onPartial(ref.getFeed(), code);
	}

	@Override
	public final void onMessage(String msg) {
		callback.onMessage(msg);
	}

	@Override
	public final void onError(Exception e, Integer code) {
		callback.onError(e, code);
	}

}
