/*
 * Adds the partner's banner view to the load result. A failed load still arrives as this event, so
 * a subscriber has to check error.
 */
package com.chartboost.heliumsdk.impl;

import android.view.View;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.AdIdentifier;

/**
 * Posted by BidTracker once a placement has loaded its winning bid, or none could load;
 * bannerView is the partner's banner.
 */
public class AdLoadedEvent extends AdEvent {
    public final View bannerView;

    public AdLoadedEvent(AdIdentifier adIdentifier, View bannerView, HeliumAdError error) {
        super(adIdentifier, error);
        this.bannerView = bannerView;
    }
}
