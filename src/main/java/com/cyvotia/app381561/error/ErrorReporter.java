package com.cyvotia.app381561.error;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.log.BaseLogger;

/**
 * Used as a helper to report and log an exception.
 *
 */
public final class ErrorReporter {
	/**
	 * Goes to the analytics module only when one exists, then logs. Falls back to stderr when no
	 * tracker is set.
	 */
	public static final void report(Throwable t) {
		if(ModuleManager.getInstance().getAnalytics() != null) {
			ModuleManager.getInstance().getAnalytics().logError(t);
		}
		
		BaseLogger logger = TrackerModule.getTracker();
		if(logger != null) {
			logger.error(t.getMessage(), t);
		} else {
			t.printStackTrace();
		}
	}
	
	/**
	 * Logs only and never reaches the analytics module, unlike report.
	 */
	public static final void logError(String msg, Throwable t) {
		TrackerModule.getTracker().error(msg, t);
	}
	
	/**
	 * Logs as a warning with the message appended after a colon. The stack trace is not passed.
	 */
	public static final void logWarning(String msg, Throwable t) {
		TrackerModule.getTracker().warn(msg + ":" + t.getMessage());
	}
}
