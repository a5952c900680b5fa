package com.cyvotia.app381561.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

/**
 * Utilities to manipulate streams and readers.
 */
public final class StreamUtils {

    /**
     * Read a string using the default UTF-8 encoding.
     * 
     * @param is The stream to read, may be null.
     * @return The contents of the stream, or an empty string for a null stream.
     * @throws IOException If reading fails.
     */
    public static final String readString(InputStream is) throws IOException {
        return readString(is, "UTF-8");
    }

    /**
     * Read a string using the specified encoding.
     * 
     * @param is The stream to read, may be null.
     * @param encoding The character encoding of the stream.
     * @return The contents of the stream, or an empty string for a null stream.
     * @throws IOException If reading fails.
     */
    public static final String readString(InputStream is, String encoding)
            throws IOException {
        // Returned as it is for a null stream.
        String result = "";

        // Reads to end of stream and does not close it.
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, encoding));
            String line = null;

            // readLine strips \n, \r\n or \r, and each line gets \n back. So "a\r\nb" reads as
            // "a\nb\n", with a final newline even if the stream had none.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }

            result = sb.toString();
        }

        return result;
    }

    /**
     * Read a string as an array of strings using the default UTF-8 encoding.
     * 
     * @param is The stream to read, may be null.
     * @return The lines of the stream, each ending in a newline, or null for a
     *         null stream.
     * @throws IOException If reading fails.
     */
    public static final String[] readLines(InputStream is)
            throws IOException {
        // Stays null for a null stream. An empty stream gives a zero-length array, and the stream
        // is not closed.
        String[] result = null;

        if (is != null) {
            List<String> lines = new LinkedList<String>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "UTF-8"));
            String line = null;

            while ((line = reader.readLine()) != null) {
                lines.add(line + "\n");
            }

            result = new String[lines.size()];
            lines.toArray(result);
        }

        return result;
    }
}
