/*
 * Works like the interstitial but with ad type 1. That type sends placement_type rewarded to the
 * auction and keeps its store entry apart from other types with the same name.
 */
package com.chartboost.heliumsdk.ad;

import com.chartboost.heliumsdk.HeliumSdk;

/**
 * A rewarded placement (ad type 1).
 */
public class HeliumRewardedAd implements HeliumAd {
    public final String placementName;
    public final HeliumRewardedAdListener heliumRewardedAdListener;

    public HeliumRewardedAd(String placementName, HeliumRewardedAdListener heliumRewardedAdListener) {
        this.placementName = placementName;
        this.heliumRewardedAdListener = heliumRewardedAdListener;
    }

    @Override
    public int getAdType() {
        return 1;
    }

    @Override
    public String getPlacementName() {
        return placementName;
    }

    @Override
    public void load() {
        HeliumSdk.load(this);
    }

    @Override
    public void show() {
        HeliumSdk.show(this);
    }

    @Override
    public Boolean readyToShow() {
        // Gives false, not an error, before start.
        return HeliumSdk.adManager != null && HeliumSdk.adManager.isAdReady(this);
    }

    @Override
    public void clearLoaded() {
        // Before start nothing can be loaded, so clearing does nothing.
        if (HeliumSdk.adManager != null) {
            HeliumSdk.adManager.finalizeAd(this);
        }
    }
}
