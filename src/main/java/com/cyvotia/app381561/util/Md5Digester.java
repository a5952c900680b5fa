package com.cyvotia.app381561.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.cyvotia.app381561.error.ErrorReporter;

/**
 * Utilities to generate MD5 digests of string input.
 */
public final class Md5Digester {

    /**
     * One instance shared by every call, with no synchronization. digest() resets it after each
     * use.
     */
    private static MessageDigest digest = null;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * 
     * @param input to be hashed
     * @return hash of input, or the input itself if MD5 is unavailable
     */
    public static String hash(String input) {

        String result = input;

        try {
            // Retries when the static block could not obtain MD5.
            if (digest == null) {
                digest = MessageDigest.getInstance("MD5");
            }

            byte[] hash = digest.digest(input.getBytes());
            // BigInteger drops leading zero bytes, so a hash starting with 00 gives fewer than 32
            // digits. The loop pads it back to 32.
            String hashStr = new BigInteger(1, hash).toString(16);

            while (hashStr.length() < 32) {
                hashStr = "0" + hashStr;
            }

            result = hashStr;
        } catch (NoSuchAlgorithmException e) {
            ErrorReporter.report(e);
        }

        return result;
    }
}
