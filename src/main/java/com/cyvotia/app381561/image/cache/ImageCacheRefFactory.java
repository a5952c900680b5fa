/*
 * Builds ImageCacheRefs for the cache. Each new ref gets the String key as its URL, thumbnail
 * sizes from AppConfig (defaulting to 100 by 100), and the owning ImageCache as provider so it can
 * fetch through the cache's decoder. A key that is not a String throws ClassCastException.
 */
package com.cyvotia.app381561.image.cache;

import com.cyvotia.app381561.cache.CacheableFactory;
import com.cyvotia.app381561.cache.Cacheable;
import com.cyvotia.app381561.config.AppConfig;

/**
 * A factory for creating an ImageCacheRef.
 * 
 *
 */
public final class ImageCacheRefFactory implements CacheableFactory {
	private ImageCache cache;

	public ImageCacheRefFactory(ImageCache cache) {
		this.cache = cache;
	}
	@Override
	public final Cacheable create(Comparable key) {
		String url = (String) key;
		ImageCacheRef ref = new ImageCacheRef();
		ref.setUrl(url);
		ref.setThumbnailWidth(AppConfig.getInstance().getInt("image.thumbnail.width", 100));
		ref.setThumbnailHeight(AppConfig.getInstance().getInt("image.thumbnail.height", 100));
		ref.setProvider(cache);
		return ref;
	}
}
