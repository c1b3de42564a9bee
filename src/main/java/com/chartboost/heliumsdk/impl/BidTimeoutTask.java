/*
 * Timer task that, when it fires, reports the bid's load as failed through the controller's
 * partner listener, with no view, by the same path a partner uses to report a finished load.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.Bid;

import java.util.TimerTask;

public class BidTimeoutTask extends TimerTask {
    public final Bid bid;
    public final PartnerController controller;

    public BidTimeoutTask(PartnerController controller, Bid bid) {
        this.controller = controller;
        this.bid = bid;
    }

    @Override
    public void run() {
        this.controller.partnerProxyListener.onPartnerProxyLoadedAd(this.bid, null, new HeliumAdError("Ad Load Failure", 12));
    }
}
