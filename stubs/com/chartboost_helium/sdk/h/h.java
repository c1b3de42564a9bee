/* Stand-in for the classic Chartboost (its obfuscated names, as the adapters call them) SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.chartboost_helium.sdk.h;

/** Banner show error. */
public final class h {
    public enum a_2 { INTERNAL, SESSION_NOT_STARTED, AD_ALREADY_VISIBLE, NO_CACHED_AD }

    /** The error code. */
    public final a_2 b;
    /** Whether the SDK may retry the show. */
    public boolean c = true;

    public h(a_2 code) {
        b = code;
    }
}
