/*
 * What BaseCache needs from each value: getFileSize feeds the byte-capacity total, and onRemove
 * receives false on expiry or clear and true on eviction.
 */
package com.cyvotia.app381561.cache;

import android.content.Context;

/**
 * One entry of a BaseCache: its key, the size of its file on disk, its removal and its
 * save/restore.
 */
public interface Cacheable {

    public Comparable getKey();

    /**
     * Size in bytes of the entry's file on disk, 0 when there is none.
     */
    public long getFileSize(Context ctx);

    /**
     * Frees what the entry holds in memory; with forceRemove its file is deleted as well.
     */
    public boolean onRemove(Context ctx, boolean forceRemove);

    public boolean save(Context ctx);

    public boolean restore(Context ctx);
}
