/*
 * Provider that always returns the context's internal cache directory, which the platform may
 * empty when storage runs low.
 */
package com.cyvotia.app381561.cachedir;

import android.content.Context;

import java.io.File;

/**
 * The internal cache directory, the fallback of the external ones.
 */
public class CacheDirectory implements CacheDirProvider {

    @Override
    public File getCacheDir(Context context) {
        return context.getCacheDir();
    }
}
