/* Stand-in for the AdColony SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.adcolony.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class AdColony {
    /** Whether the stand-in network has an ad to serve; a test may set it to false (no fill). */
    public static boolean fill = true;
    static final Handler main = new Handler(Looper.getMainLooper());
    private static String appId;
    /** The application context that configure keeps for the ad views. */
    static Context context;
    private static AdColonyRewardListener rewardListener;

    public static String getSDKVersion() {
        return "4.8.0";
    }

    /** Configures the SDK for the app; false when the app id is empty. */
    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        if (appId == null || appId.isEmpty()) return false;
        AdColony.appId = appId;
        context = activity.getApplicationContext();
        return true;
    }

    /** The signals the bid request carries for the SDK. */
    public static String collectSignals() {
        // This stub derives the value from the app id alone, so it is the same on every call and
        // empty before configure; the real SDK collects its bidding signals itself.
        return appId == null ? "" : UUID.nameUUIDFromBytes(appId.getBytes()).toString();
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    static AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }

    /** True when the zone can be served: the SDK is configured and has an ad. */
    static boolean canServe(String zoneId) {
        return appId != null && zoneId != null && !zoneId.isEmpty() && fill;
    }

    public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        main.post(() -> {
            if (canServe(zoneId)) listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            else listener.onRequestNotFilled(new AdColonyZone(zoneId));
        });
    }

    public static void requestAdView(String zoneId, AdColonyAdViewListener listener, AdColonyAdSize size, AdColonyAdOptions options) {
        main.post(() -> {
            if (canServe(zoneId)) listener.onRequestFilled(new AdColonyAdView(zoneId));
            else listener.onRequestNotFilled(new AdColonyZone(zoneId));
        });
    }
}
