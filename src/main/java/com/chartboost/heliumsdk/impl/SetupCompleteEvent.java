package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;

/**
 * Marks that SDK setup has finished; error is null on success. The partnerConfig argument is not
 * kept.
 */
public class SetupCompleteEvent {
    public final Boolean allSetupComplete;
    public final HeliumAdError error;

    public SetupCompleteEvent(HeliumAdError error2, PartnerConfig partnerConfig, Boolean allSetupComplete2) {
        this.error = error2;
        this.allSetupComplete = allSetupComplete2;
    }
}
