/*
 * Picks the cache-directory provider at init by API level: above ECLAIR_MR1 (API 7) an
 * AppCacheDirectory, otherwise an ExternalCacheDirectory. A provider already set is kept, and
 * release clears it, so getCacheDirProvider returns null until the next start.
 */
package com.cyvotia.app381561.bootstrap;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app381561.cachedir.AppCacheDirectory;
import com.cyvotia.app381561.cachedir.CacheDirProvider;
import com.cyvotia.app381561.cachedir.ExternalCacheDirectory;

public final class PlatformModule extends Module {
  private CacheDirProvider cacheDirProvider;
  
  @Override
  protected boolean onInit(Context context) {
    if (cacheDirProvider == null) {
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
        cacheDirProvider = new AppCacheDirectory();
      } else {
        cacheDirProvider = new ExternalCacheDirectory();
      }
    }
    
    return true;
  }
  
  @Override
  protected void onRelease(Context context) {
    cacheDirProvider = null;
  }
  
  public CacheDirProvider getCacheDirProvider() {
    return cacheDirProvider;
  }
}
