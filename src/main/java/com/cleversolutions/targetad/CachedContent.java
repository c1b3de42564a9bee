/*
 * The minimal view of content that a TargetCache loads: its page URL.
 */
package com.cleversolutions.targetad;

/**
 * Content that a TargetCache loads and holds: the page of a playable ad.
 */
public interface CachedContent {

    String getSourceUrl();
}
