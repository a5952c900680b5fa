package com.cyvotia.app381561.error;

/**
 * Exception that wraps another throwable.
 */
public final class AppWrapperException extends AppException {
	public AppWrapperException() {
		super();
	}
	/**
	 * The given throwable becomes the cause and is reachable through getCause().
	 */
	public AppWrapperException(Throwable t) {
		super(t);
	}
}
