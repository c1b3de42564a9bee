/* Stand-in for the AppLovin (with MAX) SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAd ad;

    public MaxInterstitialAd(String adUnitId, AppLovinSdk sdk, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxAdListener target = listener;
        if (target != null) MaxAuction.load(adUnitId, MaxAdFormat.INTERSTITIAL, target, loaded -> ad = loaded);
    }

    public boolean isReady() {
        return ad != null;
    }

    /** Shows the loaded ad through to its close. */
    public void showAd() {
        MaxAuction.main.post(() -> {
            if (listener == null) return;
            MaxAd ad = this.ad;
            if (ad == null) {
                listener.onAdDisplayFailed(null, new MaxError(-23, "Ad is not ready"));
                return;
            }
            this.ad = null;
            // Displayed and hidden at once, with no time on screen and no click, whereas the SDK's
            // ad stays up until the user closes it.
            listener.onAdDisplayed(ad);
            listener.onAdHidden(ad);
        });
    }

    public void destroy() {
        listener = null;
        ad = null;
    }
}
