/* Stand-in for the Yandex Mobile Ads SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.AdLoader;
import com.yandex.mobile.ads.common.AdRequestError;

public class InterstitialAd extends AdLoader {
    private InterstitialAdEventListener listener;

    /**
     * The context is ignored here, unlike the real SDK, which needs it to show the ad.
     */
    public InterstitialAd(Context context) {
    }

    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    /** Shows the ad: shown, then dismissed once the (absent) user closes it. */
    public void show() {
        if (!isLoaded()) return;
        loaded = false;
        main.post(() -> {
            if (listener == null) return;
            listener.onAdShown();
            listener.onAdDismissed();
        });
    }

    @Override
    protected void onLoaded() {
        if (listener != null) listener.onAdLoaded();
    }

    @Override
    protected void onFailed(AdRequestError error) {
        if (listener != null) listener.onAdFailedToLoad(error);
    }
}
