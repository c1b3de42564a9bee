/*
 * A plain holder of a placement name and a listener. Every action goes through HeliumSdk and its
 * adManager, and ad type 0 keeps its store entry apart from a rewarded or banner placement with
 * the same name.
 */
package com.chartboost.heliumsdk.ad;

import com.chartboost.heliumsdk.HeliumSdk;

/**
 * An interstitial placement (ad type 0).
 */
public class HeliumInterstitialAd implements HeliumAd {
    public final String placementName;
    public final HeliumInterstitialAdListener heliumInterstitialAdListener;

    public HeliumInterstitialAd(String placementName, HeliumInterstitialAdListener heliumInterstitialAdListener) {
        this.placementName = placementName;
        this.heliumInterstitialAdListener = heliumInterstitialAdListener;
    }

    @Override
    public int getAdType() {
        return 0;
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
