/* Stand-in for the classic Chartboost (its obfuscated names, as the adapters call them) SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.chartboost_helium.sdk.h;

/** Banner click error. */
public final class e_2 {
    public final String a;

    public e_2(String message) {
        a = message;
    }
}
