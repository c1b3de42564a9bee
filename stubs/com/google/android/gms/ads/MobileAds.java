/* Stand-in for the Google Mobile Ads (AdMob) SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class MobileAds {
    /** Whether the stand-in network has an ad to serve; a test may set it to false (no fill). */
    public static boolean fill = true;
    /** The code the SDK gives when it has no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;
    static final Handler main = new Handler(Looper.getMainLooper());

    /** Answers a load on the main thread: the ad, or the error when there is none. */
    public static <T> void load(String adUnitId, java.util.function.Supplier<T> ad, java.util.function.Consumer<T> onLoaded, java.util.function.Consumer<LoadAdError> onFailed) {
        main.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) onFailed.accept(new LoadAdError(1, "Invalid ad unit id"));
            else if (!fill) onFailed.accept(new LoadAdError(ERROR_CODE_NO_FILL, "No fill"));
            else onLoaded.accept(ad.get());
        });
    }

    /** Posts to the main thread. */
    public static void post(Runnable action) {
        main.post(action);
    }
}
