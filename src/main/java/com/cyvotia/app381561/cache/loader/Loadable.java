package com.cyvotia.app381561.cache.loader;

import android.content.Context;

import com.cyvotia.app381561.cache.Cacheable;
import com.cyvotia.app381561.callback.ResultListener;

/**
 * Cache entry that QueuedCache can queue for loading; each load outcome is an int code kept
 * through setResult and getResult.
 */
public interface Loadable extends Cacheable {

    /**
     * Called from the load task when a load is requested on this resource.
     *
     * Should perform any synchronous input/output.
     */
    public int load(Context context, ResultListener callback);

    public void setResult(int result);

    public int getResult();

    public int getAttempts();

    public void incrementAttempts();

    public boolean isLoaded();
}
