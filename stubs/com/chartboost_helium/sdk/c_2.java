/* Stand-in for the classic Chartboost (its obfuscated names, as the adapters call them) SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.chartboost_helium.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost_helium.sdk.j.a_2;

import java.util.HashSet;
import java.util.Set;

/** The SDK facade: start, cache and show of interstitials and rewarded videos by location. */
public final class c_2 {
    /** Whether the stand-in network has an ad to serve; a test may set it to false (no fill). */
    public static boolean fill = true;
    static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewarded = new HashSet<>();
    private static g delegate;
    private static boolean started;
    private static boolean autoCache = true;

    /** The SDK version. */
    public static String h() {
        return "8.4.3";
    }

    public static void setDelegate(g value) {
        delegate = value;
    }

    public static void startWithAppId(Context context, String appId, String appSignature) {
        main.post(() -> {
            started = appId != null && !appId.isEmpty() && appSignature != null && !appSignature.isEmpty();
            if (started && delegate != null) delegate.didInitialize();
        });
    }

    static boolean isStarted() {
        return started;
    }

    /** Sets whether ads are cached again after a show. */
    public static void n(boolean enabled) {
        autoCache = enabled;
    }

    /** Has a cached interstitial. */
    public static boolean i(String location) {
        return interstitials.contains(location);
    }

    /** Has a cached rewarded video. */
    public static boolean j(String location) {
        return rewarded.contains(location);
    }

    /** Caches an interstitial. */
    public static void b(String location) {
        main.post(() -> {
            if (delegate == null) return;
            a_2.b_2 error = cacheError();
            if (error != null) {
                delegate.didFailToLoadInterstitial(location, error);
            } else {
                interstitials.add(location);
                delegate.didCacheInterstitial(location);
            }
        });
    }

    /** Caches a rewarded video. */
    public static void d(String location) {
        main.post(() -> {
            if (delegate == null) return;
            a_2.b_2 error = cacheError();
            if (error != null) {
                delegate.didFailToLoadRewardedVideo(location, error);
            } else {
                rewarded.add(location);
                delegate.didCacheRewardedVideo(location);
            }
        });
    }

    private static a_2.b_2 cacheError() {
        if (!started) return a_2.b_2.SESSION_NOT_STARTED;
        return fill ? null : a_2.b_2.NO_AD_FOUND;
    }

    /** Shows the cached interstitial through to its dismissal. */
    public static void r(String location) {
        main.post(() -> {
            if (delegate == null || !interstitials.remove(location)) return;
            delegate.willDisplayInterstitial(location);
            delegate.didDisplayInterstitial(location);
            delegate.didDismissInterstitial(location);
            if (autoCache) b(location);
        });
    }

    /** Shows the cached rewarded video through: displayed, completed, dismissed. */
    public static void s(String location) {
        main.post(() -> {
            if (delegate == null || !rewarded.remove(location)) return;
            delegate.didDisplayRewardedVideo(location);
            delegate.didCompleteRewardedVideo(location, 1);
            delegate.didDismissRewardedVideo(location);
            if (autoCache) d(location);
        });
    }
}
