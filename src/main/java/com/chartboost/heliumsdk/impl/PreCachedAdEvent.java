/*
 * Event posted instead of a loaded-ad event when a pre-caching bid finishes loading, carrying the
 * bid itself, the partner's view and any error.
 */
package com.chartboost.heliumsdk.impl;

import android.view.View;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.Bid;

public class PreCachedAdEvent {
    public final Bid bid;
    public final HeliumAdError error;
    public final View view;

    public PreCachedAdEvent(Bid bid, HeliumAdError adError, View partnerAd) {
        this.bid = bid;
        this.error = adError;
        this.view = partnerAd;
    }
}
