/*
 * Picks the app's cache directory once and keeps it in the inherited dir field. When external
 * storage is mounted, it asks the context for its external cache directory and creates that
 * directory if it is absent. In every other case it uses the parent's path: storage not mounted,
 * no directory returned, or creation failed. Later calls return the stored value without checking
 * the disk again.
 */
package com.cyvotia.app381561.cachedir;

import android.content.Context;

import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.util.StorageUtils;

import java.io.File;

public final class AppCacheDirectory extends ExternalCacheDirectory {

    @Override
    public final File getCacheDir(Context context) {
        if (dir == null) {
            if (StorageUtils.isExternalStorageMounted()) {
                dir = context.getExternalCacheDir();
                // fall back if the method returns null
                if (dir != null && !dir.exists()) {
                    if (!dir.mkdirs()) {
                        TrackerModule.getTracker().error("Failed to create cache path [" + dir + "]");
                        // Cleared, so the parent computes its own path instead of returning this one.
                        dir = null;
                        dir = super.getCacheDir(context);
                    }
                } else if (dir == null) {
                    dir = super.getCacheDir(context);
                }
            } else {
                dir = super.getCacheDir(context);
            }
        }
        return dir;
    }

}
