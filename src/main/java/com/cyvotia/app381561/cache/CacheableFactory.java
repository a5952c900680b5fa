/*
 * BaseCache.get stores what this returns under the key it missed.
 */
package com.cyvotia.app381561.cache;

/**
 * Makes the entry for a key that BaseCache.get does not hold yet.
 */
public interface CacheableFactory {

    public Cacheable create(Comparable key);
}
