package com.cyvotia.app381561.feedsync;

import com.cyvotia.app381561.callback.ResultListener;

/**
 * Adapts a FeedLoadTask to a ResultListener.
 *
 */
final class TaskListenerAdapter implements ResultListener {
	
	private FeedLoadTask task;
	
	/**
	 * Constructor for TaskListenerAdapter.
	 * @param task the task to adapt from
	 */
	TaskListenerAdapter(final FeedLoadTask task) {
		this.task = task;
	}
	
	/**
	 * Forwards the message to the task's listener.
	 * @param message text for the message
	 */
	@Override
	public final void onMessage(final String message) {
		// The adapter is created only when the task's listener is non-null, so no null check is
		// needed here.
		this.task.listener.onMessage(message);
	}
	
	/**
	 * no-op
	 * @param result ignored
	 * @param status ignored
	 */
	@Override
	public final void onSuccess(final Object result, final Integer status) {
		// no-op
	}
	/**
	 * no op
	 * @param result ignored
	 * @param status ignored
	 */
	@Override
	public final void onPartial(final Object result, final Integer status) {
		// no op
	}
	
	/**
	 * Sets the error on the task.
	 * @param error
	 * @param status
	 */
	@Override
	public final void onError(final Exception error, final Integer status) {
		// loadFeed reads this to skip its own partial report, and onPostExecute reads it to call
		// onError.
		this.task.error = error;
	}
}
