/*
 * Loads cache entries in the background. loadData looks up a Loadable and decides from its last
 * result, its attempt count and isLoaded() whether to answer at once or to queue a load on a
 * TaskQueue, which runs one LoadRequest at a time. start() must run before loadData can queue work
 * or cancel can reach the queue.
 */
package com.cyvotia.app381561.cache.loader;

import android.content.Context;

import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.cache.BaseCache;
import com.cyvotia.app381561.callback.ResultListener;

public class QueuedCache extends BaseCache {

    private TaskQueue queue;
    /**
     * A value of zero or below disables the attempt limit.
     */
    private int maxAttempts = 5;

    public QueuedCache(Context ctx, int initialCapacity, int maxCapacity) {
        super(ctx, initialCapacity, maxCapacity);
    }

    @Override
    public void start(Context ctx) {
        super.start(ctx);
        queue = new TaskQueue();
        queue.start();
    }

    public final void cancel() {
        if (queue != null) {
            queue.cancelCurrent();
        }
    }

    /**
     * The paths that do not queue a load call the listener directly and synchronously, so it must
     * be non-null.
     */
    public final void loadData(Comparable key, ResultListener listener) {
        Loadable loadable = (Loadable) super.get(key);

        //Item not found, no need to load
        if (loadable == null) {
            listener.onPartial(null, 268435457);
            listener.onSuccess(null, 268435457);
            return;
        }

        int currentResult = loadable.getResult();
        boolean tryLoad = false;

        if (isDisabled()) {
            tryLoad = true;
        } else {
            //Load again if the previous load succeeded
            boolean loadedBefore = (loadable.getResult() & 0x11000000) == 16777216;
            // Example with maxAttempts 5: an entry that fails the success test keeps being queued
            // until incrementAttempts has run six times. After that, getAttempts() exceeds 5 and
            // the stored result is reported instead.
            if (loadedBefore) {
                tryLoad = true;
            } else if (maxAttempts > 0 && loadable.getAttempts() > maxAttempts) {
                //Max attempts reached, report the current result
                TrackerModule.getTracker().info("Max attempts for [" + key + "] of [" + maxAttempts + "] exceeded");
            } else {
                tryLoad = true;
            }
        }

        //Call listener
        if (!tryLoad) {
            listener.onPartial(loadable, currentResult);
            listener.onSuccess(loadable, currentResult);

        } else if (loadable.isLoaded()) {
            listener.onPartial(loadable, 16777232);
            listener.onSuccess(loadable, 16777232);

        } else {
            // Counted before the load runs, so a load that is cancelled or that fails still uses
            // up an attempt.
            loadable.incrementAttempts();

            // idle becomes true only after a QueueThread has left its loop, so a stopped worker is
            // replaced before the request is added.
            if (queue.isIdle()) {
                TrackerModule.getTracker().info("CacheableLoadDataTaskQueue is dead!  Restarting");
                queue.start();
            }
            queue.enqueue(new LoadRequest(loadable, listener, context));
        }
    }

    /**
     * A subclass that returns true skips the success test and the attempt limit, so every call for
     * an entry that is not yet loaded queues a load.
     */
    protected boolean isDisabled() {
        return false;
    }


    public final void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

}
