/* Stand-in for the Kidoz (its obfuscated names, as the adapters call them) SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.kidoz.sdk.api.general.utils;

/** SDK logging switch. */
public final class a_2 {
    static boolean enabled;

    /** Turns the SDK's debug log on or off. */
    public static void a(boolean enabled) {
        a_2.enabled = enabled;
    }
}
