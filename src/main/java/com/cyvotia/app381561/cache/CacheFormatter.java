/*
 * Turns load status codes into fixed English texts; the same text serves for display and as the
 * user's error message.
 */
package com.cyvotia.app381561.cache;

import android.content.Context;

/**
 * Texts for the load status codes. Success codes carry the flag 0x01000000, failures 0x10000000.
 */
public final class CacheFormatter {

    private CacheFormatter() {
    }

    /**
     * The text of a status code; an unknown code reads as its hex value.
     */
    public static String format(int code) {
        // Codes must match exactly, flags included; any other code falls to the default, which has
        // no zero padding, so 0x00000005 reads "Unknown result 0x5".
        switch (code) {
            case 0x01000001:
                return "Loaded";
            case 0x01000010:
                return "Loaded from memory";
            case 0x01000011:
                return "Loaded from cache";
            case 0x01111111:
                return "Not loaded yet";
            case 0x00000100:
                return "Expired";
            case 0x10000001:
                return "Not found";
            case 0x10000010:
                return "Out of memory";
            case 0x10000011:
                return "I/O error";
            case 0x10000100:
                return "General error";
            case 0x10000101:
                return "No loader available";
            case 0x10000111:
                return "Could not parse the content";
            case 0x10001000:
                return "Timed out";
            case 0x10001001:
                return "Bad URL";
            case 0x10001010:
                return "Content too large";
            case 0x10001011:
                return "Parser configuration or database error";
            case 0x10001110:
                return "Offline";
            default:
                return "Unknown result 0x" + Integer.toHexString(code);
        }
    }

    /**
     * The message shown to the user for a failed load.
     */
    public static String getErrorMessage(Context ctx, int code) {
        // The context is not used here, so the message is the same text that format returns.
        return format(code);
    }
}
