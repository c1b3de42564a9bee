/* Stand-in for the InMobi SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.inmobi.sdk;

public final class InMobiSdk {
    /** Whether the stand-in network has an ad to serve; a test may set it to false (no fill). */
    public static boolean fill = true;
    /** The price (USD cpm) the stand-in network bids on a preload; a test may set it. */
    public static double bidPrice = 1.0;

    public static String getVersion() {
        // A fixed string, unlike InMobi, which reports the version of the SDK that is linked.
        return "10.0.7";
    }
}
