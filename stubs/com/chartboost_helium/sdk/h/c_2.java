/* Stand-in for the classic Chartboost (its obfuscated names, as the adapters call them) SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.chartboost_helium.sdk.h;

/** Banner cache error. */
public final class c_2 {
    public enum a_2 { INTERNAL, INTERNET_UNAVAILABLE, NETWORK_FAILURE, NO_AD_FOUND, SESSION_NOT_STARTED, BANNER_DISABLED }

    /** The error code. */
    public final a_2 b;

    public c_2(a_2 code) {
        b = code;
    }
}
