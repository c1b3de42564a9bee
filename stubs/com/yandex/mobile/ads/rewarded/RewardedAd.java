/* Stand-in for the Yandex Mobile Ads SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.yandex.mobile.ads.rewarded;

import android.content.Context;

import com.yandex.mobile.ads.common.AdLoader;
import com.yandex.mobile.ads.common.AdRequestError;

public class RewardedAd extends AdLoader {
    private RewardedAdEventListener listener;

    public RewardedAd(Context context) {
    }

    public void setRewardedAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    /** Shows the ad: shown, rewarded when the video ends, then dismissed. */
    public void show() {
        if (!isLoaded()) return;
        loaded = false;
        main.post(() -> {
            if (listener == null) return;
            listener.onAdShown();
            // A fixed reward here; the real SDK gives the amount and type set up for the ad unit.
            listener.onRewarded(new Reward(1, "reward"));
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
