/* Stand-in for the Vungle SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public final class Vungle {
    /** Whether the stand-in network has an ad to serve; a test may set it to false (no fill). */
    public static boolean fill = true;
    static final Handler main = new Handler(Looper.getMainLooper());
    /** Placements (with their markup) that hold a loaded ad. */
    private static final Set<String> cached = new HashSet<>();

    /** The application context that init keeps for the ad views. */
    static Context context;

    public static void init(String appId, Context context, InitCallback callback) {
        Vungle.context = context.getApplicationContext();
        main.post(() -> {
            if (appId == null || appId.isEmpty()) callback.onError(new VungleException(2, "App id is empty"));
            else callback.onSuccess();
        });
    }

    /**
     * True as soon as init has stored a context, before its callback runs and even when that
     * callback reports an error; the real SDK reports true only after a successful init.
     */
    public static boolean isInitialized() {
        return context != null;
    }

    private static String key(String placementId, String markup) {
        return placementId + "|" + markup;
    }

    public static boolean canPlayAd(String placementId, String markup) {
        return cached.contains(key(placementId, markup));
    }

    public static void loadAd(String placementId, String markup, AdConfig config, LoadAdCallback callback) {
        main.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                callback.onError(placementId, new VungleException(VungleException.PLACEMENT_NOT_FOUND, "Placement not found"));
            } else if (!fill) {
                callback.onError(placementId, new VungleException(VungleException.NO_SERVE, "No ad to serve"));
            } else {
                cached.add(key(placementId, markup));
                callback.onAdLoad(placementId);
            }
        });
    }

    /** Plays the cached ad through: start, viewed, rewarded, end. */
    public static void playAd(String placementId, String markup, AdConfig config, PlayAdCallback callback) {
        // Every play here fires onAdRewarded, even for a placement that is not rewarded; the real
        // SDK rewards only rewarded placements.
        main.post(() -> {
            if (!cached.remove(key(placementId, markup))) {
                callback.onError(placementId, new VungleException(10, "Ad is not playable"));
                return;
            }
            callback.creativeId("creative-" + placementId);
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
            callback.onAdRewarded(placementId);
            callback.onAdEnd(placementId, true, false);
            callback.onAdEnd(placementId);
        });
    }

    /** Takes the cached ad as a native (MREC) view; null when none is cached. */
    public static VungleNativeAd getNativeAd(String placementId, String markup, AdConfig config, PlayAdCallback callback) {
        if (!cached.remove(key(placementId, markup))) return null;
        return new VungleNativeAd(placementId, callback);
    }

    static boolean take(String placementId, String markup) {
        return cached.remove(key(placementId, markup));
    }
}
