/*
 * A cache entry keyed by a URL whose data is loaded through checkCache and fetchFromProvider,
 * which subclasses implement. When a fetch is impossible or fails, it falls back on the cache
 * check result. QueuedCache queues it as a Loadable. The result and lastLoadedTime are persisted
 * through toMap and fromMap, while the attempt counter is kept only in memory.
 */
package com.cyvotia.app381561.cache.remote;

import android.content.Context;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.bootstrap.ConnectionState;
import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.cache.loader.Loadable;
import com.cyvotia.app381561.cache.store.AndroidCachePersistable;
import com.cyvotia.app381561.callback.ResultListener;
import com.cyvotia.app381561.loader.TextSource;
import com.cyvotia.app381561.util.Md5Digester;

import java.util.HashMap;
import java.util.Map;

public abstract class RemoteCachePersistable extends AndroidCachePersistable implements Loadable, TextSource {

    protected String url;
    private int result = 17895697;
    private int attempts = 0;
    /**
     * Stays -1 until a provider fetch passes the success test, then holds the wall-clock time in
     * milliseconds.
     */
    private long lastLoadedTime = -1L;


    @Override
    public final Comparable getKey() {
        return url;
    }

    @Override
    public final String getText() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    @Override
    public final int getResult() {
        return result;
    }

    @Override
    public final void setResult(int result) {
        this.result = result;
    }

    @Override
    public final String getFileName() {
        return Md5Digester.hash(url);
    }


    @Override
    public final void fromMap(Map map) {
        // All three keys must be present, because Integer.parseInt and Long.parseLong throw
        // NumberFormatException when given null.
        result = Integer.parseInt((String) map.get("result"));
        lastLoadedTime = Long.parseLong((String) map.get("lastTimeLoadedFromProvider"));
        url = (String) map.get("url");
    }

    @Override
    public final Map toMap() {
        final Map map = new HashMap();
        map.put("result", String.valueOf(result));
        map.put("url", url);
        map.put("lastTimeLoadedFromProvider", String.valueOf(lastLoadedTime));
        return map;
    }

    @Override
    public final int load(Context ctx, ResultListener callback) {
        int cacheResult = checkCache(ctx);
        int result;
        // In this branch the fetch result is returned whether the fetch succeeds or fails; only a
        // success stamps lastLoadedTime.
        if ((cacheResult & 0x11000000) == 268435456) {
            result = loadIfConnected(ctx, callback);

            if ((result & 0x11000000) == 16777216) {
                lastLoadedTime = System.currentTimeMillis();
            }

        } else {
            // Example: checkCache returns 256 while the device is offline. loadIfConnected gives
            // 268439824, which masks to 268435456 rather than 16777216, so the method falls
            // through and returns 256.
            if (cacheResult == 256) {
                TrackerModule.getTracker().info(url + " has expired, force load from provider...");
                result = loadIfConnected(ctx, callback);

                //If successful
                if ((result & 0x11000000) == 16777216) {
                    lastLoadedTime = System.currentTimeMillis();
                    return result;
                }
            }

            //Otherwise keep the cache check result
            result = cacheResult;
        }

        return result;
    }

    private int loadIfConnected(Context ctx, ResultListener callback) {
        int result;
        // Only the CONNECTED state calls fetchFromProvider; any other state yields 268439824
        // without any I/O.
        if (ModuleManager.getInstance().getConnectivity().getState().equals(ConnectionState.CONNECTED)) {
            result = fetchFromProvider(ctx, callback);
        } else {
            result = 268439824;
        }

        return result;
    }

    @Override
    public final boolean readFrom(Context ctx) {
        // Overrides FilePersistable.readFrom, so restore() reads nothing from disk and reports
        // success. State arrives through fromMap instead.
        return true;
    }


    protected abstract int checkCache(Context ctx);

    protected abstract int fetchFromProvider(Context ctx, ResultListener callback);


    @Override
    public final int getAttempts() {
        return attempts;
    }

    @Override
    public final void incrementAttempts() {
        attempts++;
    }

}
