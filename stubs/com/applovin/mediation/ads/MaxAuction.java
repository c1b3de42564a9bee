/* Stand-in for the AppLovin (with MAX) SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

/** The MAX auction the stand-in runs for each load: one network wins at the set price. */
public final class MaxAuction {
    /** The network that wins the stand-in auction. */
    static final String NETWORK = "APPLOVIN_EXCHANGE";
    /** The price (USD cpm) the auction's winner pays; a test may set it. */
    public static double bidPrice = 2.0;
    static final Handler main = new Handler(Looper.getMainLooper());

    static void load(String adUnitId, MaxAdFormat format, MaxAdListener listener, java.util.function.Consumer<MaxAd> onLoaded) {
        main.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, new MaxError(-5001, "Ad unit id is empty"));
            } else if (!AppLovinSdk.fill) {
                listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No Fill"));
            } else {
                // Always the fixed NETWORK at bidPrice, where a real auction varies; dividing the
                // cpm by 1000 gives per-impression revenue, so 2.0 gives 0.002.
                MaxAd ad = new MaxAd(adUnitId, format, NETWORK, bidPrice / 1000);
                onLoaded.accept(ad);
                listener.onAdLoaded(ad);
            }
        });
    }
}
