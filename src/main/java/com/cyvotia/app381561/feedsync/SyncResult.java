package com.cyvotia.app381561.feedsync;

/**
 * Result of a synchronization operation.
 *
 */
public final class SyncResult {
    /**
     * Processed records.
     */
    public int processed;
    /**
     * Inserted records.
     */
    public int inserted;
    /**
     * Deleted records.
     */
    public int deleted;
}
