/*
 * Event announcing partner start-up progress, with the start error if any and whether every
 * partner has finished starting.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;

public class SetupCompleteEvent {
    public final Boolean allSetupComplete;
    public final HeliumAdError error;

    public SetupCompleteEvent(HeliumAdError error, PartnerConfig partnerConfig, Boolean allSetupComplete) {
        this.error = error;
        this.allSetupComplete = allSetupComplete;
    }
}
