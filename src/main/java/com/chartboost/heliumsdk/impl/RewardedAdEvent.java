/*
 * Event the partner listener posts when a partner reports a reward, carrying the placement name it
 * passed as rewardName.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.AdIdentifier;

public class RewardedAdEvent extends AdEvent {
    public final String rewardName;

    public RewardedAdEvent(AdIdentifier adIdentifier, String rewardName, HeliumAdError heliumAdError) {
        super(adIdentifier, heliumAdError);
        this.rewardName = rewardName;
    }
}
