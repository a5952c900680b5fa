/*
 * Checked exception base that can be thrown empty or wrapping a cause.
 */
package com.cyvotia.app381561.error;

public class AppException extends Exception {
	public AppException() {
		super();
	}
	public AppException(Throwable t) {
		super(t);
	}
}
