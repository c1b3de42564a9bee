/*
 * Starts a banner auction. requestBids packs the ad identifier, load id, size, shown count and
 * every non-null registered partner proxy into an AuctionTask, then runs it on the NetworkManager
 * executor. The listener turns the server's reply into a Bids list and posts it as a
 * RankedListEvent. On failure it posts an empty Bids list together with an error code mapped from
 * the response status.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.domain.AdIdentifier;
import com.chartboost.heliumsdk.domain.Bids;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Handles kicking off the request to start an auction for Bids
 */
public class BannerLoader {

    public final NetworkManager taskRunner;
    public final AdsContext adsContext;
    public final PartnerController partnerRegistry;
    public final AuctionManager auctionManager;

    public BannerLoader(PartnerController partnerRegistry, AdsContext adsContext, NetworkManager taskRunner, AuctionManager auctionManager) {
        this.taskRunner = taskRunner;
        this.adsContext = adsContext;
        this.partnerRegistry = partnerRegistry;
        this.auctionManager = auctionManager;
    }

    /**
     * Called when an auction needs to be executed to announce Bids
     * @param adIdentifier
     * @param loadId
     * @param size
     * @param shownCount
     */
    public void requestBids(final AdIdentifier adIdentifier, String loadId, HeliumBannerAd.Size size, Integer shownCount) {

        final ApiRequest.Listener listener = new ApiRequest.Listener() {
            @Override
            public void onSuccess(ApiRequest request, JSONObject response) {
                // Whether the bids are sorted is read from ConfigManager.shouldSortBids at reply
                // time, not when the request was made.
                Bids bids = new Bids(partnerRegistry, adIdentifier, size, response, ConfigManager.shouldSortBids);
                EventBus.getDefault().post(new RankedListEvent(adIdentifier, bids, bids.error));
            }
            @Override
            public void onFailure(ApiRequest request, ApiResponse response) {
                // on failure an empty json body is parsed
                Bids bids = new Bids(partnerRegistry, adIdentifier, size, new JSONObject(), ConfigManager.shouldSortBids);
                HeliumAdError error;
                // Maps status 1 to code 3, 2 to 5 and 3 to 2, and any other status to 11. For
                // example, a response with status 2 posts code 5 with the server's message.
                switch (response.statusCode) {
                    case 1:
                        error = new HeliumAdError(response.message, 3);
                        break;
                    case 2:
                        error = new HeliumAdError(response.message, 5);
                        break;
                    case 3:
                        error = new HeliumAdError(response.message, 2);
                        break;
                    default:
                        error = new HeliumAdError(response.message, 11);
                }
                EventBus.getDefault().post(new RankedListEvent(adIdentifier, bids, error));
            }
        };

        ArrayList<BasePartnerProxy> partners = new ArrayList<>();
        // Each proxy is looked up again by its key, so entries whose value is null are left out of
        // the auction.
        for (Map.Entry<String, BasePartnerProxy> entry : partnerRegistry.partnerProxies.entrySet()) {
            BasePartnerProxy proxy = partnerRegistry.partnerProxies.get(entry.getKey());
            if (proxy != null) {
                partners.add(proxy);
            }
        }
        AuctionTask task = new AuctionTask(adIdentifier, loadId, size, shownCount, listener, partners, adsContext);
        // RequestTask is an inner class of NetworkManager, so it must be created through the
        // taskRunner instance.
        taskRunner.executor.execute(taskRunner.new RequestTask(task));
    }
}
