/*
 * Runnable that passes one Bid to the partner registry's loadAd on whichever thread runs it.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.domain.Bid;

/**
 * Kicks off loading the ad for a Bid
 */
public class BidFetchTask implements Runnable {

    public final Bid bid;
    public final AuctionManager auctionManager;

    public BidFetchTask(AuctionManager auctionManager, Bid bid) {
        this.auctionManager = auctionManager;
        this.bid = bid;
    }

    @Override
    public void run() {
        auctionManager.partnerRegistry.loadAd(bid);
    }
}
