package com.cyvotia.app381561.log;

/**
 * Base class for the app logger. 
 *
 */
public abstract class BaseLogger {
    
    /**
     * Test to see if debug logging is turned on.
     * 
     * @return true if debug messages are logged.
     */
    public abstract boolean isLoggable();
    
    /**
     * Debug log. This is a message only useful for debugging.
     * @param message The message to log.
     */
    public abstract void debug(String message); 
    
    /**
     * Error log. This is a message that is an actual application error.
     * @param message The message to log.
     */
    public abstract void error(String message); 
    
    /**
     * Error log. This is a message that is an actual application error. 
     * This version includes the error exception for logging a stack trace.
     * @param message The message to log.
     * @param exception The exception that caused the error.
     */
    public abstract void error(String message, Throwable exception);
    
    /**
     * Info log. Info log is used to record important information
     * @param message The message to log.
     */
    public abstract void info(String message);
    
    /**
     * Warn log. A warning is something to look into, but may not be broken.
     * @param message The message to log.
     */
    public abstract void warn(String message);
       
    /**
     * Warn log. A warning is something to look into, but may not be broken.
     * This version includes the error exception for logging a stack trace.
     * @param message The message to log.
     * @param exception The exception that caused the error.
     */
    public abstract void warn(String message, Throwable exception);
    
}
