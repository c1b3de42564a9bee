/* Stand-in for the Google Mobile Ads (AdMob) SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;

public final class InterstitialAd {
    private FullScreenContentCallback callback;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        MobileAds.load(adUnitId, InterstitialAd::new, callback::onAdLoaded, callback::onAdFailedToLoad);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad through to its dismissal. */
    public void show(Activity activity) {
        MobileAds.post(() -> {
            if (callback == null) return;
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            // Fired at once here; the real ad is dismissed only when the user closes it.
            callback.onAdDismissedFullScreenContent();
        });
    }
}
