/* Stand-in for the Vungle SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.vungle.warren;

public final class Banners {
    public static void loadBanner(String placementId, String markup, BannerAdConfig config, LoadAdCallback callback) {
        Vungle.loadAd(placementId, markup, config, callback);
    }

    /** Takes the cached ad as a banner view; null when none is cached. */
    public static VungleBanner getBanner(String placementId, String markup, BannerAdConfig config, PlayAdCallback callback) {
        if (!Vungle.take(placementId, markup)) return null;
        return new VungleBanner(placementId, callback);
    }
}
