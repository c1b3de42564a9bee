/*
 * One partner's entry from an auction response, as Bids builds it. The final fields come from the
 * response; the mutable ones record this bid's load and its outcome.
 */
package com.chartboost.heliumsdk.domain;

import com.chartboost.heliumsdk.ad.HeliumAdError;

import java.util.Timer;

/**
 * One partner's offer for a placement. A bid with a line item id comes from a mediated line item;
 * one without comes from programmatic bidding.
 */
public class Bid {
    public final AdIdentifier adIdentifier;
    public final String auctionId;
    public final String partnerName;
    public final String partnerPlacementName;
    public final String lineItemID;
    /**
     * Bids reads the price with optDouble and a default of 0, so a bid without a price counts as
     * 0.
     */
    public final double price;
    public final String lurl;
    public final String nurl;
    public boolean isPreCachingBid;
    public long loadTimePartnerStart;
    public long loadTimePartnerEnd;
    public HeliumAdError error;
    /**
     * Runs the load timeout of this bid (BidTimeoutTask).
     */
    public final Timer timeOut = new Timer(true);

    public Bid(AdIdentifier adIdentifier, String auctionId, String partnerName, String partnerPlacementName,
               String lineItemID, double price, String lurl, String nurl) {
        this.adIdentifier = adIdentifier;
        this.auctionId = auctionId;
        this.partnerName = partnerName;
        this.partnerPlacementName = partnerPlacementName;
        this.lineItemID = lineItemID;
        this.price = price;
        this.lurl = lurl;
        this.nurl = nurl;
    }

    public Boolean isMediation() {
        // An empty id also counts as programmatic. Bids passes "" when ext has no line_item_id,
        // since optString defaults to the empty string.
        return lineItemID != null && !lineItemID.isEmpty();
    }

    @Override
    public String toString() {
        return partnerName + " " + partnerPlacementName + " at " + price;
    }
}
