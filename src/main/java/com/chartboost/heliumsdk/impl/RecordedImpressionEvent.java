/*
 * Event the partner listener posts when a partner reports an impression for a known ad identifier.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.AdIdentifier;

public class RecordedImpressionEvent extends AdEvent {
    public RecordedImpressionEvent(AdIdentifier adIdentifier, HeliumAdError error) {
        super(adIdentifier, error);
    }
}
