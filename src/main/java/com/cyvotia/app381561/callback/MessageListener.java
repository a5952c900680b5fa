package com.cyvotia.app381561.callback;

/**
 * Callback for messages from a Task.
 *
 */
public interface MessageListener {
	/**
	 * Provides a message from a Task.
	 * @param message the message
	 */
	 void onMessage(String message);
}
