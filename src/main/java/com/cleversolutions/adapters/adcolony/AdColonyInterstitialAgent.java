/*
 * Adapts one AdColony zone to the InterstitialAgent lifecycle. requestAd passes the markup, when
 * present, as the "adm" option and hands listener to AdColony.requestInterstitial. The listener
 * stores the filled ad and forwards open, close and click events to the base agent. showAd plays
 * the stored ad, first making this agent the reward listener when rewarded, and disposeAd destroys
 * it.
 */
package com.cleversolutions.adapters.adcolony;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.cleversolutions.ads.mediation.InterstitialAgent;

/**
 * Interstitial or rewarded AdColony ad for one zone, loaded from the bid markup when there is one.
 */
public final class AdColonyInterstitialAgent extends InterstitialAgent implements AdColonyRewardListener {
    private final String zoneId;
    private final boolean rewarded;
    private final String adMarkup;
    private AdColonyInterstitial ad;

    private final AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
        @Override
        public void onRequestFilled(AdColonyInterstitial filled) {
            // Stored before onAdLoaded so isAdCached already sees the ad when the base agent
            // reacts.
            ad = filled;
            onAdLoaded();
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            onAdFailedToLoad("No Fill");
        }

        @Override
        public void onOpened(AdColonyInterstitial shown) {
            onAdShown();
        }

        @Override
        public void onClosed(AdColonyInterstitial closed) {
            onAdClosed();
        }

        @Override
        public void onClicked(AdColonyInterstitial clicked) {
            onAdClicked();
        }
    };

    public AdColonyInterstitialAgent(String zoneId, boolean rewarded, String adMarkup) {
        this.zoneId = zoneId;
        this.rewarded = rewarded;
        this.adMarkup = adMarkup;
    }

    @Override
    public String getVersionInfo() {
        return AdColony.getSDKVersion();
    }

    @Override
    public boolean isAdCached() {
        AdColonyInterstitial ad = this.ad;
        // The field is read into a local once so both checks see the same ad; a null ad gives
        // false without calling isExpired.
        return super.isAdCached() && ad != null && !ad.isExpired();
    }

    @Override
    protected void requestAd() {
        AdColonyAdOptions options = new AdColonyAdOptions();
        if (adMarkup != null) options.setOption("adm", adMarkup);
        AdColony.requestInterstitial(zoneId, listener, options);
    }

    @Override
    protected void showAd() {
        // Set at show time so the reward of this show reaches onReward.
        if (rewarded) AdColony.setRewardListener(this);
        // A missing ad and a false from show() report the same failure.
        if (ad == null || !ad.show()) showFailed("Ad expired");
    }

    @Override
    public void onReward(AdColonyReward reward) {
        // A successful reward for another zone, or a failed one for this zone, leaves the agent
        // uncompleted.
        if (reward.success() && zoneId.equals(reward.getZoneID())) onAdCompleted();
    }

    @Override
    public void disposeAd() {
        super.disposeAd();
        // The field is cleared before destroy, so nothing reaches the destroyed ad through it.
        AdColonyInterstitial ad = this.ad;
        this.ad = null;
        if (ad != null) ad.destroy();
    }
}
