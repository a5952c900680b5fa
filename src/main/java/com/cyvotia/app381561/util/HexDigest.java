package com.cyvotia.app381561.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.cyvotia.app381561.error.ErrorReporter;

/**
 * Provides utility methods to support generation of hex digests using MD5.
 */
public final class HexDigest {

    /**
     * Generate an MD5 digest for the input string.
     * 
     * @param input The string to generate a hex digest for.
     * @return An MD5 digest for the input string, or an empty string if MD5 is
     *         unavailable.
     */
    public final static String md5Hex(String input) {

        // Returned unchanged if MD5 is unavailable. input must not be null.
        String result = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on it.
            digest.update(input.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder md5Hex = new StringBuilder();

            for (int i = 0; i < messageDigest.length; i++) {
                // 0xFF & undoes sign extension, so byte -1 gives "ff", not "ffffffff".
                String h = Integer.toHexString(0xFF & messageDigest[i]);

                // Pads single digits, so byte 10 gives "0a" and 16 bytes always give 32
                // characters.
                if (h.length() == 1) {
                    md5Hex.append("0");
                }

                md5Hex.append(h);
            }

            result = md5Hex.toString();

        } catch (NoSuchAlgorithmException e) {
            ErrorReporter.report(e);
        }

        return result;
    }
}
