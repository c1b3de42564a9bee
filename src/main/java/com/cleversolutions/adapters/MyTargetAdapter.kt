/*
 * Mediation adapter where prepareSettings reads the app id and the SSP id, each only while it is
 * still empty, and every format is keyed by the numeric SlotID, 1 when absent. Bidding agents get
 * this adapter so they can read sspId and bidToken. The banner and fullscreen agents built here
 * get null as their second argument.
 */
package com.cleversolutions.adapters

import com.cleversolutions.adapters.mytarget.MyTargetBannerAd
import com.cleversolutions.adapters.mytarget.MyTargetBid
import com.cleversolutions.adapters.mytarget.MyTargetInterstitialAd
import com.cleversolutions.adapters.mytarget.MyTargetRewardedAd
import com.cleversolutions.ads.AdSizeSpec
import com.cleversolutions.ads.bidding.BiddingAgent
import com.cleversolutions.ads.mediation.AdRequestData
import com.cleversolutions.ads.mediation.BannerAgent
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.cleversolutions.ads.mediation.MediationAdapter
import com.my.target.common.MyTargetManager

class MyTargetAdapter : MediationAdapter("myTarget") {

    override val adapterVersion = "5.15.0.0"
    override val versionAndVerify: String
        get() = "5.15.0"

    /** The publisher id of the bid requests. */
    var sspId = ""
        private set

    /**
     * A getter, so each read asks MyTargetManager for a token again instead of caching one.
     */
    val bidToken: String
        get() = MyTargetManager.getBidderToken(contextService.context)

    override fun prepareSettings(info: AdRequestData) {
        if (appID.isEmpty()) appID = info.getValueOr("AppID", "DEMO", "")
        // Each id has its own guard, so a missing app id is still filled from later settings even
        // when sspId is already set.
        if (sspId.isEmpty()) sspId = info.getValueOr("SspID", "0", "0")
    }

    override fun initBidding(type: Int, info: AdRequestData, size: AdSizeSpec?): BiddingAgent? {
        return MyTargetBid(type, info, info.getValue("SlotID", 1), size, this)
    }

    override fun initBanner(info: AdRequestData, size: AdSizeSpec): BannerAgent {
        return MyTargetBannerAd(info.getValue("SlotID", 1), null)
    }

    override fun initInterstitial(info: AdRequestData): InterstitialAgent {
        return MyTargetInterstitialAd(info.getValue("SlotID", 1), null)
    }

    override fun initRewarded(info: AdRequestData): InterstitialAgent {
        return MyTargetRewardedAd(info.getValue("SlotID", 1), null)
    }
}
