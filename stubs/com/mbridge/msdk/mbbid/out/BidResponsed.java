/* Stand-in for the Mintegral SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

public final class BidResponsed {
    private final String price;
    private final String bidToken;
    private final String bidId;
    private final String cur;
    /** Set by the notices: null while the auction is open. */
    Boolean won;

    BidResponsed(String price, String bidToken, String bidId, String cur) {
        this.price = price;
        this.bidToken = bidToken;
        this.bidId = bidId;
        this.cur = cur;
    }

    public String getPrice() {
        return price;
    }

    public String getBidToken() {
        return bidToken;
    }

    public String getBidId() {
        return bidId;
    }

    public String getCur() {
        return cur;
    }

    public void sendWinNotice(Context context) {
        won = true;
        BidManager.tokens.add(bidToken);
    }

    /**
     * The loss code is dropped here, while Mintegral sends it to its server with the notice.
     */
    public void sendLossNotice(Context context, BidLossCode code) {
        won = false;
    }
}
