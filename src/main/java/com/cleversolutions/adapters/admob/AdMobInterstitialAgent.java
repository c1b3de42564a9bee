/*
 * Loads and shows one AdMob interstitial. requestAd moves to the main thread, where
 * InterstitialAd.load reports back through its callback. A loaded ad gets an
 * AdMobFullScreenCallback bound to this agent for its show events and is stored before onAdLoaded.
 * A failure clears the stored ad and reports through AdMobErrors, and showAd consumes the ad, so
 * each loaded ad is shown at most once.
 */
package com.cleversolutions.adapters.admob;

import com.cleversolutions.ads.mediation.InterstitialAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * AdMob interstitial for one ad unit; loaded on the main thread.
 */
public final class AdMobInterstitialAgent extends InterstitialAgent {
    private final String adUnitId;
    private final AdRequest adRequest;
    private InterstitialAd ad;

    public AdMobInterstitialAgent(String adUnitId, AdRequest adRequest) {
        this.adUnitId = adUnitId;
        this.adRequest = adRequest;
    }

    @Override
    public String getVersionInfo() {
        return "21.3.0";
    }

    @Override
    public boolean isAdCached() {
        // A consumed or failed ad leaves the field null, so the agent is not cached again until
        // the next load succeeds.
        return super.isAdCached() && ad != null;
    }

    @Override
    protected void requestAd() {
        requestMainThread();
    }

    @Override
    protected void onRequestMainThread() {
        InterstitialAd.load(getContext(), adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd loaded) {
                loaded.setFullScreenContentCallback(new AdMobFullScreenCallback(AdMobInterstitialAgent.this));
                ad = loaded;
                AdMobInterstitialAgent.this.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                ad = null;
                AdMobErrors.reportLoadError(AdMobInterstitialAgent.this, error);
            }
        });
    }

    @Override
    protected void showAd() {
        InterstitialAd ad = this.ad;
        // Cleared before show, so isAdCached turns false as the show starts and the ad cannot be
        // shown twice.
        this.ad = null;
        ad.show(findActivity());
    }

    @Override
    public void disposeAd() {
        super.disposeAd();
        // Only the reference is dropped; nothing is destroyed here.
        ad = null;
    }
}
