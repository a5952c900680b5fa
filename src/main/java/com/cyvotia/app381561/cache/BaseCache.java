/*
 * All entries sit in one access-ordered LinkedHashMap, and get, loadData, clear, keys and reap all
 * lock the cache's monitor. The reaper is one daemon Timer, created by start. scheduleReaper
 * cancels the pending task and replaces it whenever the cycle or the paused flag changes, so at
 * most one task is ever pending. setReapCycle schedules nothing until start or configure has
 * created the timer.
 */
package com.cyvotia.app381561.cache;

import android.content.Context;

import com.cyvotia.app381561.error.ErrorReporter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * In-memory map of Cacheable entries, least recently used first. A key that is not held is made
 * through the ref factory. A reaper runs every reap cycle (none while the cycle is 0 or less, or
 * while paused): entries not used for longer than the default TTL free their memory through
 * onRemove(context, false) and stay in the map; while the entries' files together exceed the byte
 * capacity, or there are more entries than the maximum capacity, the least recently used entry is
 * taken out and its file deleted through onRemove(context, true). Limits of 0 or less are off.
 */
public class BaseCache {

    /**
     * Pairs a value with the time it was last used, in milliseconds; get refreshes this time and
     * reap compares it with the TTL.
     */
    private static final class Entry {
        private final Cacheable value;
        private long touched;

        private Entry(Cacheable value) {
            this.value = value;
            this.touched = System.currentTimeMillis();
        }
    }

    protected Context context;

    /**
     * Raw map from Comparable keys to Entry. Every get and put on it moves the key to the tail, so
     * eviction always reaches the longest-unused key first.
     */
    private final LinkedHashMap map;
    private final int maxCapacity;
    private CacheableFactory refFactory;

    /**
     * -1 turns the feature off, because reap and scheduleReaper act on a TTL, cycle or byte limit
     * only when it is above 0.
     */
    private long defaultTtl = -1L;
    private long reapCycle = -1L;
    private long maxCapacityBytes = -1L;

    private Timer reaper;
    private TimerTask reapTask;
    private boolean paused = false;

    public BaseCache(Context context, int initialCapacity, int maxCapacity) {
        this.context = context;
        this.maxCapacity = maxCapacity;
        // Access order, so iteration starts at the least recently used entry.
        this.map = new LinkedHashMap(initialCapacity, 0.75f, true);
    }

    /**
     * Subclasses apply their settings after calling this.
     */
    public void configure(Context ctx) {
        start(ctx);
    }

    public void start(Context ctx) {
        context = ctx;
        synchronized (this) {
            // The timer is created only once; a second call to start keeps the same thread and
            // only reschedules.
            if (reaper == null) {
                reaper = new Timer("CacheReaper", true);
            }
        }
        scheduleReaper();
    }

    public final void pause() {
        paused = true;
        scheduleReaper();
    }

    public final void resume() {
        paused = false;
        scheduleReaper();
    }

    /**
     * On a miss with a factory set, the new value is stored, so the next get for that key is a
     * hit. Without a factory, a miss returns null and stores nothing.
     */
    public synchronized Cacheable get(Comparable key) {
        Entry entry = (Entry) map.get(key);
        if (entry != null) {
            // Refreshing the time keeps the entry out of the next TTL pass.
            entry.touched = System.currentTimeMillis();
            return entry.value;
        }

        if (refFactory == null) {
            return null;
        }
        Cacheable value = refFactory.create(key);
        loadData(key, value);
        return value;
    }

    public final boolean put(Comparable key, Cacheable value) {
        return loadData(key, value);
    }

    /**
     * Inserts an entry; put and the factory path of get go through here. Returns true when the
     * key was not held before.
     */
    public synchronized boolean loadData(Comparable key, Cacheable value) {
        // An entry that is replaced is dropped without a call to onRemove, and the new Entry
        // starts with a fresh timestamp.
        return map.put(key, new Entry(value)) == null;
    }

    /**
     * Frees every entry's memory and empties the map; the files stay.
     */
    public synchronized void clear() {
        for (Iterator it = map.values().iterator(); it.hasNext(); ) {
            ((Entry) it.next()).value.onRemove(context, false);
        }
        map.clear();
    }

    public synchronized Set keys() {
        return new HashSet(map.keySet());
    }

    public final void setRefFactory(CacheableFactory refFactory) {
        this.refFactory = refFactory;
    }

    public final void setDefaultTtl(long defaultTtl) {
        this.defaultTtl = defaultTtl;
    }

    public final void setReapCycle(long reapCycle) {
        this.reapCycle = reapCycle;
        scheduleReaper();
    }

    public final void setMaxCapacityBytes(long maxCapacityBytes) {
        this.maxCapacityBytes = maxCapacityBytes;
    }

    private synchronized void scheduleReaper() {
        // Cancelling first keeps a changed cycle from leaving a second periodic task running
        // beside the old one.
        if (reapTask != null) {
            reapTask.cancel();
            reapTask = null;
        }
        if (reaper != null && !paused && reapCycle > 0) {
            reapTask = new TimerTask() {
                @Override
                public void run() {
                    // An exception would end the timer thread, and with it every later schedule.
                    try {
                        reap();
                    } catch (RuntimeException e) {
                        ErrorReporter.report(e);
                    }
                }
            };
            // The first run comes one full cycle after scheduling and the rest follow every cycle;
            // for example, 60000 runs the reaper once a minute.
            reaper.schedule(reapTask, reapCycle, reapCycle);
        }
    }

    private synchronized void reap() {
        long now = System.currentTimeMillis();
        long totalBytes = 0L;
        for (Iterator it = map.values().iterator(); it.hasNext(); ) {
            Entry entry = (Entry) it.next();
            // An expired entry only has its memory freed. It stays in the map, still counts toward
            // the byte total and can still be returned by get.
            if (defaultTtl > 0 && now - entry.touched > defaultTtl) {
                entry.value.onRemove(context, false);
            }
            totalBytes += entry.value.getFileSize(context);
        }

        // Starts at the least recently used entry and removes entries until both limits hold or
        // the map is empty. Example: with files of 60, 50 and 30 bytes (140 in total) and a limit
        // of 100, only the 60-byte entry goes, which leaves 80.
        for (Iterator it = map.entrySet().iterator(); it.hasNext()
                && ((maxCapacityBytes > 0 && totalBytes > maxCapacityBytes) || (maxCapacity > 0 && map.size() > maxCapacity)); ) {
            Entry entry = (Entry) ((Map.Entry) it.next()).getValue();
            totalBytes -= entry.value.getFileSize(context);
            it.remove();
            entry.value.onRemove(context, true);
        }
    }
}
