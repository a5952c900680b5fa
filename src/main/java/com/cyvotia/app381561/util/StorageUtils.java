package com.cyvotia.app381561.util;

import android.os.Environment;

/**
 * Utilities to support access to the native file system.
 */
public final class StorageUtils {

    /**
     * Check whether the external storage is available.
     * 
     * @return A Boolean value indicating whether the storage is available.
     */
    public static final boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts; read-only media returns false.
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }
}
