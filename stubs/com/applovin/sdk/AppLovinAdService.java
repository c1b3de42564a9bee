/* Stand-in for the AppLovin (with MAX) SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public final class AppLovinAdService {
    /** The code the SDK gives when it has no ad. */
    public static final int NO_FILL = 204;
    private final Handler main = new Handler(Looper.getMainLooper());

    AppLovinAdService() {
    }

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        deliver(new AppLovinAd(size, null), listener);
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        deliver(new AppLovinAd(AppLovinAdSize.BANNER, zoneId), listener);
    }

    private void deliver(AppLovinAd ad, AppLovinAdLoadListener listener) {
        main.post(() -> {
            if (AppLovinSdk.fill) listener.adReceived(ad);
            else listener.failedToReceiveAd(NO_FILL);
        });
    }
}
