/*
 * Event the partner listener posts on the event bus when a partner reports a click on a known ad.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.AdIdentifier;

public class ClickedAdEvent extends AdEvent {
    public ClickedAdEvent(AdIdentifier adIdentifier, HeliumAdError error) {
        super(adIdentifier, error);
    }
}
