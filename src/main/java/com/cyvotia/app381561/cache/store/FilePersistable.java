/*
 * Line-based persistence for MapSerializable objects. writeTo turns toMap() into one
 * Base64(key):Base64(value) line per entry, and readFrom parses those lines back into a map for
 * fromMap. Subclasses only supply the streams through openOutput and openInput.
 */
package com.cyvotia.app381561.cache.store;

import android.content.Context;

import com.cyvotia.app381561.util.Base64Codec;
import com.cyvotia.app381561.util.StreamUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class FilePersistable extends AbstractPersistable {

    public boolean writeTo(Context ctx) throws IOException {
        OutputStream out = null;
        try {
            out = openOutput(ctx);

            //Convert binary to ascii
            Map map = toMap();
            Object[] keys = map.keySet().toArray();
            for (int i = 0; i < keys.length; i++) {
                String key = (String) keys[i];
                String value = (String) map.get(key);

                // Entries with null values are not written, so after a round trip those keys are
                // absent from the map that fromMap receives.
                if (value != null) {
                    out.write(Base64Codec.encode(key.getBytes()));
                    out.write(":".getBytes());
                    out.write(Base64Codec.encode(value.getBytes()));
                    out.write("\n".getBytes());
                }
            }

            out.flush();

        } finally {
            if (out != null) {
                out.close();
            }
        }

        // Always returns true; any failure surfaces as an IOException instead.
        return true;
    }

    public boolean readFrom(Context ctx) throws IOException {

        InputStream in = null;
        try {
            in = openInput(ctx);

            //Base Case for no data, file needs to be created
            if (in == null) {
                // A subclass's openInput may return null. False then signals that there is no
                // data, and fromMap is not called.
                return false;
            }

            //Read data, PLEASE NOTE THIS IS NOT BINARY SAFE.  Base64 encoding is used so it has to be read as strings
            Map map = new HashMap();

            String[] data = StreamUtils.readLines(in);

            String[] keyValue;
            for (int i = 0, len = data.length; i < len; i++) {
                // A line without a colon makes keyValue[1] throw ArrayIndexOutOfBoundsException,
                // which propagates after the stream is closed.
                keyValue = data[i].split(":");
                map.put(Base64Codec.decodeToString(keyValue[0]), Base64Codec.decodeToString(keyValue[1]));
            }

            fromMap(map);

        } finally {
            if (in != null) {
                in.close();
            }
        }

        return true;
    }

    protected abstract OutputStream openOutput(Context ctx) throws FileNotFoundException;

    protected abstract InputStream openInput(Context ctx) throws FileNotFoundException;


}
