/*
 * Base of the placement events. Subscribers find the ad by adIdentifier, which equals any key with
 * the same type and name.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.AdIdentifier;

/**
 * An EventBus event about one placement; error is null on success.
 */
public class AdEvent {
    public final AdIdentifier adIdentifier;
    public final HeliumAdError error;

    public AdEvent(AdIdentifier adIdentifier, HeliumAdError error) {
        this.adIdentifier = adIdentifier;
        this.error = error;
    }
}
