package com.cyvotia.app381561;

/**
 * Receives progress and completion notifications.
 */
public interface Callback {
	
	/**
	 * Reports progress.
	 * @param percent progress value
	 */
	public void onProgress(int percent);
	
	/**
	 * Indicates completion of the work.
	 */
	public void onComplete();
}
