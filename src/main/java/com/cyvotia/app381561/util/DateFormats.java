package com.cyvotia.app381561.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Supplies static date formatters used to parse and format representations of
 * date/time information.
 */
public final class DateFormats {

    /**
     * Format of HTTP dates, e.g. Sun, 06 Nov 1994 08:49:37 GMT.
     */
    public final static DateFormat httpDateFormat = new SimpleDateFormat(
            "EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);

    /**
     * Short, locale specific date format suitable for a single line display of
     * date/time information.
     */
    public final static DateFormat shortDateFormat = new SimpleDateFormat(
            "dd MMM yyyy h:mm a");

    /**
     * Short, locale specific date format suitable for a single line display of
     * time information.
     */
    private static DateFormat timeFormat = new SimpleDateFormat("h:mm a");

    /**
     * Shorter, locale specific date/time format suitable for a single line
     * display of date/time information.
     */
    private static DateFormat shortDateTimeFormat = new SimpleDateFormat(
            "MM/dd h:mm a");
}
