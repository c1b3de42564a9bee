/* Stand-in for the classic Chartboost (its obfuscated names, as the adapters call them) SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.chartboost_helium.sdk.h;

/** Banner cache event. */
public final class d_2 {
    /** The location the event is about. */
    public final String a;

    public d_2(String location) {
        a = location;
    }
}
