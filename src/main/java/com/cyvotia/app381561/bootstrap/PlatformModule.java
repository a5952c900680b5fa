package com.cyvotia.app381561.bootstrap;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app381561.cachedir.AppCacheDirectory;
import com.cyvotia.app381561.cachedir.CacheDirProvider;
import com.cyvotia.app381561.cachedir.ExternalCacheDirectory;

public final class PlatformModule extends Module {
  private CacheDirProvider helper;
  
  @Override
  protected boolean onInit(Context context) {
    if (helper == null) {
      // API level 8 and up gets AppCacheDirectory, while older levels get ExternalCacheDirectory.
      // The choice is kept until onRelease clears it.
      if (Build.VERSION.SDK_INT > 7) {
        helper = new AppCacheDirectory();
      } else {
        helper = new ExternalCacheDirectory();
      }
    }
    
    return true;
  }
  
  @Override
  protected void onRelease(Context context) {
    helper = null;
  }
  
  public CacheDirProvider getHelper() {
    return helper;
  }
}
