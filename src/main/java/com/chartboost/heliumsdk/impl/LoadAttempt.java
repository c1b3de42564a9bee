/*
 * Turns a configured line item into a Bid with price 0 and the pre-caching flag set, adding its
 * batch and line priorities and the partner details from config.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.domain.AdIdentifier;
import com.chartboost.heliumsdk.domain.Bid;

import org.json.JSONObject;

/**
 * A mediated line item of the placements config, pre-cached before the placement's auction.
 */
public class LoadAttempt extends Bid {
    public final int batchPriority;
    public final int linePriority;
    public final JSONObject partnerDetails;
    /**
     * Set when the partner has pre-cached this line item.
     */
    public boolean preloaded;

    public LoadAttempt(AdIdentifier adIdentifier, String auctionId, String partnerName, String partnerPlacementName,
                       String lineItemID, int batchPriority, int linePriority, JSONObject partnerDetails) {
        // Price 0 and null for the last two Bid arguments: the line item comes from config before
        // any auction answers, so it has no bid value to carry.
        super(adIdentifier, auctionId, partnerName, partnerPlacementName, lineItemID, 0, null, null);
        this.batchPriority = batchPriority;
        this.linePriority = linePriority;
        this.partnerDetails = partnerDetails;
        // Flags the Bid as pre-caching; preloaded starts false like any boolean field.
        this.isPreCachingBid = true;
    }
}
