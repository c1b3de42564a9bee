package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.domain.Bid;

/**
 * Kicks off loading the ad for a Bid
 */
public class BidFetchTask implements Runnable {

    public final Bid bid;
    public final AuctionManager placements;

    public BidFetchTask(AuctionManager placements, Bid bid) {
        this.placements = placements;
        this.bid = bid;
    }

    @Override
    public void run() {
        // The partner load runs on whichever thread executes this Runnable.
        placements.partnerRegistry.loadAd(bid);
    }
}
