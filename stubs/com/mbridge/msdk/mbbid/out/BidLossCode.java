/* Stand-in for the Mintegral SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.mbridge.msdk.mbbid.out;

public final class BidLossCode {
    private final int code;

    private BidLossCode(int code) {
        this.code = code;
    }

    public static BidLossCode bidPriceNotHighest() {
        return new BidLossCode(102);
    }

    public static BidLossCode bidTimeOut() {
        return new BidLossCode(2);
    }
}
