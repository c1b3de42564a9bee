/*
 * The auction id given at construction is the whole body; it is written when NetworkManager
 * prepares the request.
 */
package com.chartboost.heliumsdk.impl;

/**
 * POST of a click event for the auction whose ad it was.
 */
public class ClickRequest extends ApiRequest {
    public final String auctionId;

    public ClickRequest(String auctionId, Listener listener) {
        super(listener, baseUrl() + "/v2/event/click", "POST");
        this.auctionId = auctionId;
    }

    @Override
    public void fillBody() {
        put(body, "auction_id", auctionId);
    }
}
