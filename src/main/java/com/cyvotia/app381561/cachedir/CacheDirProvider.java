/*
 * Contract for objects that return a cache directory for a given context.
 */
package com.cyvotia.app381561.cachedir;

import android.content.Context;

import java.io.File;

public interface CacheDirProvider {
    public File getCacheDir(Context context);
}
