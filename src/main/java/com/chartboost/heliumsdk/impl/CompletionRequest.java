/*
 * Builds the POST body that reports an auction's result to WINNER_PATH. The active bid of the Bids
 * list is sent as the winner, along with the auction id, type, line item id and price. Every bid
 * in the list is added to the bidders array with its seat and price, and with its lurl and nurl
 * when they are non-empty. Without an active bid the body is left unfilled.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.domain.Bids;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletionRequest extends ApiRequest {
    public static final String WINNER_PATH = "/v2/event/winner";
    public final Bids bids;

    public CompletionRequest(Bids bids, Listener listener) {
        super(listener, baseUrl() + WINNER_PATH, "POST");
        this.bids = bids;
    }

    @Override
    public void fillBody() {
        Bid winnerBid = this.bids.getActiveBid();
        // With no active bid, nothing is written and the body stays as the base request made it.
        if (winnerBid != null) {
            String type = "bidding";
            put(this.body, "auction_id", this.bids.getAuctionID());
            put(this.body, "winner", winnerBid.partnerName);
            // The type is "mediation" for a mediation line item and "bidding" otherwise. Only
            // mediation winners also send partner_placement.
            if (winnerBid.isMediation()) {
                type = "mediation";
            }
            put(this.body, "type", type);
            put(this.body, "line_item_id", winnerBid.lineItemID);
            if (winnerBid.isMediation()) {
                put(this.body, "partner_placement", winnerBid.partnerPlacementName);
            }
            put(this.body, "price", winnerBid.price);
            JSONArray array = new JSONArray();
            Iterator<Bid> iterator = this.bids.iterator();
            while (iterator.hasNext()) {
                Bid bid = iterator.next();
                JSONObject bidder = new JSONObject();
                // A JSONException drops just that bidder; the remaining bids are still added to
                // the array.
                try {
                    bidder.put("seat", bid.partnerName);
                    bidder.put("price", bid.price);
                    String lurl = bid.lurl;
                    if (!(lurl == null || lurl.isEmpty())) {
                        bidder.put("lurl", bid.lurl);
                    }
                    String nurl = bid.nurl;
                    if (!(nurl == null || nurl.isEmpty())) {
                        bidder.put("nurl", bid.nurl);
                    }
                    array.put(bidder);
                } catch (JSONException e) {
                }
            }
            put(this.body, "bidders", array);
        }
    }
}
