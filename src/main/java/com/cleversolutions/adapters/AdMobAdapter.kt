/*
 * Mediation adapter where each init method builds an agent for the UnitID setting, DEMO when
 * absent, and gives it a fresh default AdRequest. It overrides neither prepareSettings nor
 * initMain, so setup is whatever MediationAdapter does. versionAndVerify returns a fixed string
 * instead of asking the SDK.
 */
package com.cleversolutions.adapters

import com.cleversolutions.adapters.admob.AdMobBannerAgent
import com.cleversolutions.adapters.admob.AdMobBridge
import com.cleversolutions.adapters.admob.AdMobInterstitialAgent
import com.cleversolutions.adapters.admob.AdMobRewardedAgent
import com.cleversolutions.ads.AdSizeSpec
import com.cleversolutions.ads.bidding.BiddingAgent
import com.cleversolutions.ads.mediation.AdRequestData
import com.cleversolutions.ads.mediation.BannerAgent
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.cleversolutions.ads.mediation.MediationAdapter
import com.google.android.gms.ads.AdRequest

class AdMobAdapter : MediationAdapter("AdMob") {

    override val adapterVersion = "21.3.0.0"
    override val versionAndVerify: String
        get() = "21.3.0"

    /** AdMob bids through its bridge, which loads the unit and prices it on the unit's price ladder. */
    override fun initBidding(type: Int, info: AdRequestData, size: AdSizeSpec?): BiddingAgent? {
        // The AdRequest is built with no extras, so the bridge's load uses default request
        // settings.
        return AdMobBridge(type, info, info.getValue("UnitID", "DEMO"), AdRequest.Builder().build())
    }

    override fun initBanner(info: AdRequestData, size: AdSizeSpec): BannerAgent {
        return AdMobBannerAgent(info.getValue("UnitID", "DEMO"),
            AdRequest.Builder().build(), false)
    }

    override fun initInterstitial(info: AdRequestData): InterstitialAgent {
        return AdMobInterstitialAgent(info.getValue("UnitID", "DEMO"),
            AdRequest.Builder().build())
    }

    /**
     * Rewarded uses its own agent class, unlike the other formats, but looks up the unit the same
     * way.
     */
    override fun initRewarded(info: AdRequestData): InterstitialAgent {
        return AdMobRewardedAgent(info.getValue("UnitID", "DEMO"),
            AdRequest.Builder().build())
    }
}
