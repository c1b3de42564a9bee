/*
 * The common face of the interstitial, rewarded and banner placements that HeliumSdk loads and
 * shows.
 */
package com.chartboost.heliumsdk.ad;

/**
 * An ad placement the publisher loads and shows. Ad types: 0 interstitial, 1 rewarded, 2 banner.
 */
public interface HeliumAd {
    int getAdType();

    String getPlacementName();

    void load();

    void show();

    Boolean readyToShow();

    void clearLoaded();
}
