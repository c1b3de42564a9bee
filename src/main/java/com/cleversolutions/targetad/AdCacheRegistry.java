/*
 * Gives each cache type of one ad source a single TargetCache.
 */
package com.cleversolutions.targetad;

import android.util.SparseArray;

/**
 * The caches of one ad source, one per cache type, each made on first use.
 */
public final class AdCacheRegistry {

    private final SparseArray<TargetCache> caches = new SparseArray<>();

    /**
     * Synchronized, so concurrent first calls for one type share one cache instead of making two.
     */
    public synchronized TargetCache getCache(int type) {
        TargetCache cache = caches.get(type);
        if (cache == null) {
            cache = new TargetCache(type);
            caches.put(type, cache);
        }
        return cache;
    }
}
