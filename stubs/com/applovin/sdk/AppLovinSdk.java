/* Stand-in for the AppLovin (with MAX) SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk {
    public static final String VERSION = "11.4.2";
    /** Whether the stand-in network has an ad to serve; a test may set it to false (no fill). */
    public static boolean fill = true;
    private static AppLovinSdk instance;
    private final AppLovinAdService adService = new AppLovinAdService();

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
