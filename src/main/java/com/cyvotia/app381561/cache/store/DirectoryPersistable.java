/*
 * A FileStore that keeps its store file in the platform cache directory, the same directory
 * AndroidCachePersistable uses for per-entry files.
 */
package com.cyvotia.app381561.cache.store;

import android.content.Context;

import com.cyvotia.app381561.ModuleManager;

import java.io.File;

public final class DirectoryPersistable extends FileStore {

    public DirectoryPersistable(String fileName) {
        super(fileName);
    }

    @Override
    public final File getDirectory(Context ctx) {
        return ModuleManager.getInstance().getPlatform().getCacheDirProvider().getCacheDir(ctx);
    }
}
