/*
 * Adapter whose only format is interstitial: each request builds a PlayableAdAgent from the url
 * and destination settings, empty when absent, and all its agents share one AdCacheRegistry.
 */
package com.cleversolutions.adapters;

import com.cleversolutions.ads.mediation.AdRequestData;
import com.cleversolutions.ads.mediation.InterstitialAgent;
import com.cleversolutions.ads.mediation.MediationAdapter;
import com.cleversolutions.targetad.AdCacheRegistry;
import com.cleversolutions.targetad.PlayableAdAgent;

/**
 * The cross-promotion network: its interstitial is a playable page shown in PlayableAdActivity.
 * The network's settings name the page ("url") and the destination of its install button
 * ("destination"), such as the placeholder page in the app's assets
 * (file:///android_asset/playable.html). DEMO settings name none, so in test mode it does not fill.
 */
public final class PSVTargetAdapter extends MediationAdapter {

    /**
     * Final and created with the adapter, so agents from different requests all see the same
     * registry.
     */
    private final AdCacheRegistry cacheRegistry = new AdCacheRegistry();

    public PSVTargetAdapter() {
        super("PSVTarget");
    }

    @Override
    public InterstitialAgent initInterstitial(AdRequestData info) {
        return new PlayableAdAgent(cacheRegistry, info.getValueOr("url", "", ""),
                info.getValueOr("destination", "", ""));
    }
}
