/*
 * Writes messages to the Android log under one tag, dropping any whose level is below the level
 * field (1 debug to 4 error). The field starts at 1 and only reset assigns it, again to 1, so
 * every message is written and isLoggable returns true.
 */
package com.cyvotia.app381561.log;

import android.util.Log;

/**
 * Implementation of BaseLogger. This implementation logs directly to the Android log.
 */
public final class AndroidLogger extends BaseLogger {
    
    private static final String TAG = "CyvoTia";
    
    // 1 = debug, 2 = info, 3 = warn, 4 = error
    private int level = 1;
    
    public AndroidLogger() {
        super();
    }
    
    @Override
    public final boolean isLoggable() {
        // Uses the same test as debug, so true means debug output is written.
        return this.level <= 1;
    }
    
    @Override
    public final void debug(String message) {
        // The debug threshold is the lowest, so it passes only at level 1.
        if (this.level <= 1) Log.d(TAG, message);
    }
    
    @Override
    public final void error(String message) {
        // Error messages pass at every level from 1 to 4.
        if (this.level <= 4) Log.e(TAG, message);
    }
    
    @Override
    public final void error(String message, Throwable error) {
        if (this.level <= 4) Log.e(TAG, message, error);
    }
    
    @Override
    public final void info(String message) {
        if (this.level <= 2) Log.i(TAG, message);
    }

    @Override
    public final void warn(String message) {
        if (this.level <= 3) Log.w(TAG, message);
    }
    
    @Override
    public final void warn(String message, Throwable error) {
        if (this.level <= 3) Log.w(TAG, message, error);
    }
    
    /**
     * Resets the log level to debug.
     */
    public final void reset() {
        this.level = 1;
    }
}
