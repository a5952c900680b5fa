package com.cyvotia.app381561.util;

/**
 * Utilities to manipulate strings.
 */
public final class StringUtils {

    /**
     * Determines whether a string is null or represented by blank space.
     * 
     * @param value The string to test
     * @return A boolean value indicating whether the value is null or blank.
     */
    public static final boolean isEmpty(String value) {
        // trim strips every character up to U+0020, so tabs and newlines count as blank.
        return value == null || value.trim().length() == 0;
    }

    /**
     * Determine whether a string is null, blank or the text "null".
     */
    public static final boolean isNullOrBlank(String value) {
        // Matches "null" in any case with surrounding space, e.g. " NULL ".
        return (!isEmpty(value)) ? value.trim().equalsIgnoreCase(
                "null") : true;
    }
}
