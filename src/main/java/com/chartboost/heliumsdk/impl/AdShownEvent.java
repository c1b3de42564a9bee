/*
 * Only the key and the show error travel with it; a null error means the partner showed the ad.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.AdIdentifier;

/**
 * Posted when a partner proxy reports a show.
 */
public class AdShownEvent extends AdEvent {
    public AdShownEvent(AdIdentifier adIdentifier, HeliumAdError error) {
        super(adIdentifier, error);
    }
}
