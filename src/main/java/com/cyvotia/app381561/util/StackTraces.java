package com.cyvotia.app381561.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Utilities for manipulating stack traces.
 * 
 */
public final class StackTraces {

    /**
     * Format a throwable as a string suitable for use in logging
     * statements.
     * 
     * @param throwable The throwable to format
     * @return A String representation of the provided throwable.
     */
    public static final String stackTraceToString(Throwable throwable) {

        // The message, possibly null, is returned only if writing the trace throws. StringWriter
        // never throws, so the full trace is returned.
        String result = throwable.getMessage();

        try {

            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer, true);
            throwable.printStackTrace(printWriter);
            printWriter.flush();
            writer.flush();
            result = writer.toString();
        } catch (IOException ignored) {

        }

        return result;
    }
}
