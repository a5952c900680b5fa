/*
 * Thin static wrapper over java.util.Base64's basic encoder and decoder.
 */
package com.cyvotia.app381561.util;

import java.util.Base64;

/**
 * Base64 with the standard alphabet and no line wrapping. Decoding ignores surrounding whitespace,
 * such as the trailing newline that StreamUtils.readLines keeps. Strings use the platform default
 * charset, like the getBytes() calls of the callers.
 */
public final class Base64Codec {

    private Base64Codec() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    public static String encodeToString(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        // Trimming happens before decoding, so only leading and trailing whitespace is dropped;
        // whitespace inside the text still makes the decoder throw IllegalArgumentException.
        return Base64.getDecoder().decode(data.trim());
    }

    public static String decodeToString(String data) {
        return new String(decode(data));
    }
}
