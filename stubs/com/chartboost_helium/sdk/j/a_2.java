/* Stand-in for the classic Chartboost (its obfuscated names, as the adapters call them) SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.chartboost_helium.sdk.j;

/** Load errors of the fullscreen ads. */
public final class a_2 {
    public enum b_2 { INTERNAL, INTERNET_UNAVAILABLE, NETWORK_FAILURE, NO_AD_FOUND, SESSION_NOT_STARTED, ASSET_DOWNLOAD_FAILURE }

    private a_2() {
    }
}
