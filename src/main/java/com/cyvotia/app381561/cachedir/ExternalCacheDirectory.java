/*
 * Resolves and remembers a cache directory under the external storage root, at
 * Android/data/<package>/cache, creating it on first use. If storage is not mounted or the folder
 * cannot be created, it takes the directory from its parent class instead.
 */
package com.cyvotia.app381561.cachedir;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.util.StorageUtils;

import java.io.File;

public class ExternalCacheDirectory extends CacheDirectory {

    /**
     * Cached result; stays null until getCacheDir first resolves it.
     */
    protected File dir = null;

    @Override
    public File getCacheDir(Context context) {
        if (dir == null) {
            if (StorageUtils.isExternalStorageMounted()) {
                dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/cache/");
                // exists() runs first so mkdirs() is tried only for a missing folder, and a false
                // from mkdirs then means creation failed.
                if (!dir.exists() && !dir.mkdirs()) {
                    TrackerModule.getTracker().error("Failed to create cache path [" + dir + "]");
                    dir = super.getCacheDir(context);
                }
            } else {
                dir = super.getCacheDir(context);
            }
        }
        return dir;
    }
}
