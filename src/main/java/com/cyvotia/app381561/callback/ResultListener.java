package com.cyvotia.app381561.callback;

/**
 * Provides callbacks for asynchronous activities.
 */
public interface ResultListener extends MessageListener {

	/**
	 * Called with the result and status of a finished activity.
	 * @param result
	 * @param arg
	 */
	void onSuccess(Object result, Integer arg);

	/**
	 * Called with an intermediate result and status.
	 * @param result
	 * @param arg
	 */
	void onPartial(Object result, Integer arg);
	
	/**
	 * Called with the error and status of a failed activity.
	 * @param error
	 * @param arg
	 */
	void onError(Exception error, Integer arg);

}
