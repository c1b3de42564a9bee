/* Stand-in for the Yandex Mobile Ads SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.yandex.mobile.ads.common;

public final class MobileAds {
    /** Whether the stand-in network has an ad to serve; a test may set it to false (no fill). */
    public static boolean fill = true;

    /**
     * Fixed string here; the real SDK reports the version of the library actually linked.
     */
    public static String getLibraryVersion() {
        return "5.10.0";
    }
}
