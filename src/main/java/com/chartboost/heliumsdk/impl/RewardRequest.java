/*
 * Builds the reward event: the constructor fixes the URL path and the POST method through
 * ApiRequest, and fillBody writes the auction id as the only field of the body.
 */
package com.chartboost.heliumsdk.impl;

/**
 * POST of a reward event for the auction whose ad it was.
 */
public class RewardRequest extends ApiRequest {
    public final String auctionId;

    public RewardRequest(String auctionId, Listener listener) {
        super(listener, baseUrl() + "/v2/event/reward", "POST");
        this.auctionId = auctionId;
    }

    @Override
    public void fillBody() {
        put(body, "auction_id", auctionId);
    }
}
