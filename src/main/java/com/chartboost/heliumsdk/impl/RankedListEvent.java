/*
 * Carries one auction's outcome: the ad identifier and the error go to AdEvent, and the ranked
 * bids are kept here, final, for whoever handles the event.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.AdIdentifier;
import com.chartboost.heliumsdk.domain.Bids;

/**
 * Posted once an auction has answered: the ranked bids, or the error.
 */
public class RankedListEvent extends AdEvent {
    public final Bids bids;

    public RankedListEvent(AdIdentifier adIdentifier, Bids bids, HeliumAdError error) {
        super(adIdentifier, error);
        this.bids = bids;
    }
}
