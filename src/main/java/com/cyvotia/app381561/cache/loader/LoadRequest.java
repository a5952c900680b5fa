/*
 * Holds the Loadable to load, the listener to notify and the Context for the load. QueuedCache
 * builds it, TaskQueue holds it until QueueThread hands it to LoadTask, which reads all three.
 */
package com.cyvotia.app381561.cache.loader;

import android.content.Context;

import com.cyvotia.app381561.callback.ResultListener;

public final class LoadRequest {

    private ResultListener listener;
    private Loadable loadable;
    private Context context;

    public LoadRequest(Loadable loadable, ResultListener listener, Context ctx) {
        this();
        this.listener = listener;
        this.loadable = loadable;
        this.context = ctx;
    }

    /**
     * Leaves all three fields null. LoadTask dereferences the loadable, so such a request fails
     * there and is reported.
     */
    public LoadRequest() {
    }

    public final ResultListener getListener() {
        return listener;
    }

    public final Loadable getLoadable() {
        return loadable;
    }


    public final Context getContext() {
        return context;
    }
}
