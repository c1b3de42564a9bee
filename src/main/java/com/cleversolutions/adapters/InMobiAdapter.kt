/*
 * Mediation adapter where every format is keyed by a numeric PlacementID, read as a Long with 1 as
 * the default, and interstitial and rewarded share one agent class. Bidding goes through
 * InMobiBiddingAgent, while the banner and fullscreen agents built here get null as their second
 * argument.
 */
package com.cleversolutions.adapters

import com.cleversolutions.adapters.inmobi.InMobiBannerAgent
import com.cleversolutions.adapters.inmobi.InMobiBiddingAgent
import com.cleversolutions.adapters.inmobi.InMobiInterstitialAgent
import com.cleversolutions.ads.AdSizeSpec
import com.cleversolutions.ads.bidding.BiddingAgent
import com.cleversolutions.ads.mediation.AdRequestData
import com.cleversolutions.ads.mediation.BannerAgent
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.cleversolutions.ads.mediation.MediationAdapter
import com.inmobi.sdk.InMobiSdk

class InMobiAdapter : MediationAdapter("InMobi") {

    override val adapterVersion = "10.0.7.0"
    override val versionAndVerify: String
        get() = InMobiSdk.getVersion()

    override fun initBidding(type: Int, info: AdRequestData, size: AdSizeSpec?): BiddingAgent? {
        // The Long default makes the placement id a number, unlike the string ids most adapters
        // here use.
        return InMobiBiddingAgent(type, info, info.getValue("PlacementID", 1L))
    }

    override fun initBanner(info: AdRequestData, size: AdSizeSpec): BannerAgent {
        return InMobiBannerAgent(info.getValue("PlacementID", 1L), null)
    }

    override fun initInterstitial(info: AdRequestData): InterstitialAgent {
        return InMobiInterstitialAgent(info.getValue("PlacementID", 1L), null)
    }

    override fun initRewarded(info: AdRequestData): InterstitialAgent {
        return InMobiInterstitialAgent(info.getValue("PlacementID", 1L), null)
    }
}
