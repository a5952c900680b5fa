/*
 * Builds the image pipeline at init: a FallbackDownloader over an HttpDownloader and a
 * UrlDownloader, a BitmapDecoder reading through it, and an ImageCache that decodes with that
 * decoder. Cache contents are loaded from a directory store named image.cache at init and saved
 * back at release. onPause and onResume are passed on to the cache. A failure while setting up the
 * downloader or loading the cache is thrown out of init rather than returned as false.
 */
package com.cyvotia.app381561.bootstrap;

import android.content.Context;

import com.cyvotia.app381561.cache.store.DirectoryPersistable;
import com.cyvotia.app381561.config.AppConfig;
import com.cyvotia.app381561.downloader.Downloader;
import com.cyvotia.app381561.downloader.FallbackDownloader;
import com.cyvotia.app381561.downloader.HttpDownloader;
import com.cyvotia.app381561.downloader.UrlDownloader;
import com.cyvotia.app381561.image.cache.ImageCache;
import com.cyvotia.app381561.image.cache.ImageCacheRefFactory;
import com.cyvotia.app381561.image.decode.BitmapDecoder;

import java.io.IOException;

public final class ImageModule extends Module {
  private ImageCache imageCache;
  
  private BitmapDecoder bitmapDecoder;
  
  private Downloader downloader;
  
  private DirectoryPersistable cacheStore;

  @Override
  protected boolean onInit(Context context) throws IOException, ClassNotFoundException,
  IllegalAccessException, InstantiationException {
    // init
    HttpDownloader httpLoader = new HttpDownloader(context);
    UrlDownloader urlLoader = new UrlDownloader(context);
    // Both downloaders share one size cap, 5242880 bytes (5 MiB) unless the app config sets
    // image.provider.maxDataSizeBytes; the URL downloader copies the HTTP one's value.
    httpLoader.setMaxLength(AppConfig.getInstance().getLong("image.provider.maxDataSizeBytes", 5242880L));
    urlLoader.setMaxLength(httpLoader.getMaxLength());
    downloader = new FallbackDownloader(httpLoader, urlLoader);
    downloader.init(context);
    
    bitmapDecoder = new BitmapDecoder(downloader);
    
    imageCache = new ImageCache(context);
    // The decoder and ref factory are set before configure, and the stored cache is loaded only
    // after configure.
    imageCache.setBitmapDecoder(bitmapDecoder);
    imageCache.setRefFactory(new ImageCacheRefFactory(imageCache));
    // Up to 5 attempts unless the config sets image.cache.maxAttempts.
    imageCache.setMaxAttempts(AppConfig.getInstance().getInt("image.cache.maxAttempts", 5));
    imageCache.configure(context);
    
    // cache persistable
    cacheStore = new DirectoryPersistable("image.cache");
    cacheStore.loadCache(context, imageCache);
    
    return true;
  }
  
  @Override
  protected void onRelease(Context context) throws IOException {
    // Module.stop calls this only after an init that returned true, by which point cacheStore and
    // imageCache are both set.
    cacheStore.saveCache(context, imageCache);
  }
  
  @Override
  public void onResume(Context context) {
    if (imageCache != null) {
      imageCache.resume();
    }
    
    super.onResume(context);
  }
  
  @Override
  public void onPause(Context context) {
    if (imageCache != null) {
      imageCache.pause();
    }
    
    super.onPause(context);
  }

  public ImageCache getImageCache() {
    return imageCache;
  }
}
