package com.cyvotia.app381561.callback;

/**
 * Provides callbacks for asynchronous activities.
 */
public interface ResultListener extends MessageListener {

	/**
	 * Called with the result and status of a finished activity.
	 * @param result
	 * @param status
	 */
	void onSuccess(Object result, Integer status);

	/**
	 * Called with an intermediate result and status.
	 * @param result
	 * @param status
	 */
	void onPartial(Object result, Integer status);
	
	/**
	 * Called with the error and status of a failed activity.
	 * @param error
	 * @param status
	 */
	void onError(Exception error, Integer status);

}
