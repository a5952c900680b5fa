/*
 * Configures a QueuedCache of image refs keyed by URL strings, reading capacities, TTL, byte
 * limits and reap cycle from AppConfig. It holds the BitmapDecoder that each ImageCacheRef reaches
 * through its provider link when it must fetch a missing image.
 */
package com.cyvotia.app381561.image.cache;

import android.content.Context;

import com.cyvotia.app381561.cache.loader.QueuedCache;
import com.cyvotia.app381561.cache.Cacheable;
import com.cyvotia.app381561.config.AppConfig;
import com.cyvotia.app381561.image.decode.BitmapDecoder;
import com.cyvotia.app381561.util.StorageUtils;

/**
 * A simple image cache
 * 
 *
 */
public final class ImageCache extends QueuedCache {

	public ImageCache(Context context) {
		super(context, AppConfig.getInstance().getInt("image.cache.initialCapacity", 1), AppConfig.getInstance().getInt("image.cache.maxCapacity", 200));
	}
	
	private BitmapDecoder bitmapDecoder;

	/**
	 * Keys must be URL strings. Every ref gets this cache as provider before loading, so
	 * fetchFromProvider can reach the decoder even for refs not built by the factory.
	 */
	@Override
	public final boolean loadData(Comparable key, Cacheable data) {
		// These casts throw ClassCastException when the key is not a String or the data is not an
		// ImageCacheRef.
		String url = (String) key;
		ImageCacheRef ref = (ImageCacheRef) data;
		ref.setProvider(this);
		return super.loadData(url, ref);
	}
	@Override
	public final void configure(Context context) {
		super.configure(context);
		// The defaults work out to 600000 for the TTL and 60000 for the reap cycle. Both byte
		// limits default to 5242880; only the config key read depends on whether external storage
		// is mounted.
		setDefaultTtl(AppConfig.getInstance().getLong("image.cache.defaultTTL", 1000 * 60 * 10));
		if(StorageUtils.isExternalStorageMounted()) {
			setMaxCapacityBytes(AppConfig.getInstance().getLong("image.cache.maxSDCapacityBytes", 1024 * 1024 * 5));
		} else {
			setMaxCapacityBytes(AppConfig.getInstance().getLong("image.cache.maxCapacityBytes", 1024 * 1024 * 5));
		}
		setReapCycle(AppConfig.getInstance().getLong("image.cache.reapCycle", 1000 * 60));
	}
	

	public final BitmapDecoder getBitmapDecoder() {
		return bitmapDecoder;
	}
	
	public final void setBitmapDecoder(BitmapDecoder bitmapDecoder) {
		this.bitmapDecoder = bitmapDecoder;
	}
}
