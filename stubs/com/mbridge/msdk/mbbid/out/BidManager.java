/* Stand-in for the Mintegral SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.mbridge.msdk.mbbid.out;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class BidManager {
    /** The price (USD cpm) the stand-in network bids; a test may set it. */
    public static double bidPrice = 1.0;
    /** Tokens of won bids, which the ad handlers may load. */
    static final Set<String> tokens = new HashSet<>();
    private final CommonBidRequestParams params;
    private BidListennning listener;

    public BidManager(CommonBidRequestParams params) {
        this.params = params;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    /** The network answers on a worker thread of its own, as the real one does. */
    public void bid() {
        BidListennning listener = this.listener;
        String floor = params.getmFloorPrice();
        new Thread(() -> {
            if (floor != null && Double.parseDouble(floor) > bidPrice) {
                listener.onFailed("No bid above the floor " + floor);
                return;
            }
            String id = UUID.randomUUID().toString();
            listener.onSuccessed(new BidResponsed(String.valueOf(bidPrice), "token-" + id, id, "USD"));
        }, "MBridgeBid").start();
    }

    /** True when the token belongs to a won bid. */
    public static boolean isWon(String token) {
        return tokens.contains(token);
    }
}
