package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.AdIdentifier;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.domain.Bids;
import com.chartboost.heliumsdk.utils.LogController;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Listens for the results from partner SDK request's to load Bids and bubbles the API up to the consumer
 */
public class BidTracker {

    public final PartnerController partnerLoader;

    /**
     * Holds the Bids waiting on a partner load, keyed by placement identifier.
     */
    public final HashMap<AdIdentifier, Bids> pendingBids;

    public BidTracker(PartnerController partnerLoader, NetworkManager taskRunner) {
        this.partnerLoader = partnerLoader;
        this.pendingBids = new HashMap<AdIdentifier, Bids>();
        //mark for receiving events
        EventBus.getDefault().register(this);
    }

    /**
     * Request the next Bid
     * @param bids
     */
    public final void loadNextBid(Bids bids) {

        Bid activeBid = bids.getActiveBid();
        // A null active bid means the list is used up. The entry is dropped and a no-fill with
        // code 0 is posted.
        if (activeBid == null) {
            pendingBids.remove(bids.adIdentifier);
            // There are no more Bids to process
            HeliumAdError error = new HeliumAdError("No partner was able to provide an ad for this placement", 0);
            EventBus.getDefault().post(new AdLoadedEvent(bids.adIdentifier, null, error));
        } else {
            LogController.d("Loading bid for " + activeBid.partnerName +
                    " with placement name " + activeBid.partnerPlacementName
                    + " on Helium placement " + activeBid.adIdentifier);
            // The entry stays in pendingBids until a load result arrives or the bids run out.
            partnerLoader.loadAd(activeBid);
        }
    }


    /**
     * Clean up the subscription created in the constructor to allow for proper GC
     * @throws Throwable
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        EventBus.getDefault().unregister(this);
    }

    /**
     * When the Event is triggered by the partner SDK's bid loading onSuccess(), we return the
     * loaded HeliumAds back to the publisher app
     *
     * @param bidEvent - Result of a bid request from an SDK, error will be null for successful bids, otherwise there will be an error
     */
    @Subscribe
    public void onBidLoadedEvent(LoadedAdEvent bidEvent) {
        Bids bids = pendingBids.get(bidEvent.adIdentifier);
        // When pendingBids is empty, bids is null and neither inner branch runs, so the event is
        // dropped with only a log line.
        if (bidEvent.error != null || pendingBids.isEmpty()) {
            LogController.d("Loading bid FAILED for Helium placement " + bidEvent.adIdentifier);

            // When a bid fails, we try to move to the next bid which will increment active bid,
            // but if there are no active bids, then we would have encountered a problem with bid Loading
            // and no Fill was found

            if (bids != null) {

                // Increment the active index for the next bid, if that is null, the result
                // will trigger no-fill
                bids.incrementActiveBid();

                // Load the next bid
                loadNextBid(bids);
            } else if (!pendingBids.isEmpty()) {
                pendingBids.remove(bidEvent.adIdentifier);
                HeliumAdError error = new HeliumAdError("Error loading Bids - No Ad Found", 0);
                EventBus.getDefault().post(new AdLoadedEvent(bidEvent.adIdentifier, bidEvent.view, error));
            }

        } else {
            // Remove the pending bid, and if the selected load was successful, send the response back to the client
            if (pendingBids.containsKey(bidEvent.adIdentifier)) {
                pendingBids.remove(bidEvent.adIdentifier);
                EventBus.getDefault().post(new AdLoadedEvent(bidEvent.adIdentifier, bidEvent.view, null));
            }

        }
    }
}
