package com.cyvotia.app381561.util;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utilities to supplement the Android Json libraries.
 */
public final class JsonUtils {

    /**
     * Read a string using the UTF-8 encoding and parse a JsonObject
     * from it.
     * 
     * @param is The input stream to read the JSON from.
     * @return A JsonObject parsed from the input stream.
     * @throws IOException If an input/output failure occurs whilst reading.
     * @throws JSONException If the string cannot be parsed as valid JSON.
     */
    public static final JSONObject parseJson(InputStream is)
            throws IOException, JSONException {

        // A null stream reads as "", which JSONObject rejects with JSONException. The stream is
        // not closed here.
        return new JSONObject(StreamUtils.readString(is, "UTF-8"));
    }
}
