/*
 * Carries the placement key and, on a failed close, the error; EventBus subscribers match it by
 * its class.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.AdIdentifier;

/**
 * Posted when a partner proxy reports a close.
 */
public class AdClosedEvent extends AdEvent {
    public AdClosedEvent(AdIdentifier adIdentifier, HeliumAdError error) {
        super(adIdentifier, error);
    }
}
