/*
 * An immutable description of one cross-promotion ad. It ties the ad's page URL to the TargetCache
 * that loads it, which is found through the registry and cache type. It also ties the page to the
 * listener that hears its load, show, click and close.
 */
package com.cleversolutions.targetad;

/**
 * One cross-promotion ad: the page it plays, the destination that its install button opens, the
 * type of cache that holds its page, and the listener of its events.
 */
public final class AdContent implements CachedContent {

    /**
     * The registry and cacheType together locate the cache; the content holds no cache directly.
     */
    private final AdCacheRegistry cacheRegistry;
    private final int cacheType;
    private final String sourceUrl;
    private final String destinationUrl;
    private final ContentListener listener;

    public AdContent(AdCacheRegistry cacheRegistry, int cacheType, String sourceUrl,
                     String destinationUrl, ContentListener listener) {
        this.cacheRegistry = cacheRegistry;
        this.cacheType = cacheType;
        this.sourceUrl = sourceUrl;
        this.destinationUrl = destinationUrl;
        this.listener = listener;
    }

    public AdCacheRegistry getCacheRegistry() {
        return cacheRegistry;
    }

    public int getCacheType() {
        return cacheType;
    }

    @Override
    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getDestinationUrl() {
        return destinationUrl;
    }

    public ContentListener getListener() {
        return listener;
    }
}
