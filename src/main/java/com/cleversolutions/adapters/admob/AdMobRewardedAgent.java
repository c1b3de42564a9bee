/*
 * Loads and shows one AdMob rewarded ad. The main-thread load stores the ad with an
 * AdMobFullScreenCallback bound to this agent before reporting onAdLoaded. A failed load clears it
 * and reports through AdMobErrors. showAd takes the ad out of the field and shows it in the found
 * activity, with a reward callback that calls onAdCompleted whatever the reward holds.
 */
package com.cleversolutions.adapters.admob;

import com.cleversolutions.ads.mediation.InterstitialAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * AdMob rewarded ad for one ad unit; the earned reward marks it completed.
 */
public final class AdMobRewardedAgent extends InterstitialAgent {
    private final String adUnitId;
    private final AdRequest adRequest;
    private RewardedAd ad;

    public AdMobRewardedAgent(String adUnitId, AdRequest adRequest) {
        this.adUnitId = adUnitId;
        this.adRequest = adRequest;
    }

    @Override
    public String getVersionInfo() {
        return "21.3.0";
    }

    @Override
    public boolean isAdCached() {
        return super.isAdCached() && ad != null;
    }

    @Override
    protected void requestAd() {
        requestMainThread();
    }

    @Override
    protected void onRequestMainThread() {
        RewardedAd.load(getContext(), adUnitId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd loaded) {
                loaded.setFullScreenContentCallback(new AdMobFullScreenCallback(AdMobRewardedAgent.this));
                ad = loaded;
                AdMobRewardedAgent.this.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // Clearing on failure keeps an older ad from counting as cached after a failed
                // reload.
                ad = null;
                AdMobErrors.reportLoadError(AdMobRewardedAgent.this, error);
            }
        });
    }

    @Override
    protected void showAd() {
        RewardedAd ad = this.ad;
        // Cleared before show, so each loaded ad is shown once and isAdCached turns false during
        // the show.
        this.ad = null;
        ad.show(findActivity(), reward -> onAdCompleted());
    }

    @Override
    public void disposeAd() {
        super.disposeAd();
        ad = null;
    }
}
