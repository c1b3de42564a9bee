/*
 * Adds bidding to the shared AppLovin setup: one AppLovinBiddingAd per request for the UnitID
 * setting, DEMO when absent. It is given this adapter for the SDK it holds.
 */
package com.cleversolutions.adapters

import com.cleversolutions.adapters.applovin.AppLovinBiddingAd
import com.cleversolutions.adapters.applovin.AppLovinSdkAdapter
import com.cleversolutions.ads.AdSizeSpec
import com.cleversolutions.ads.bidding.BiddingAgent
import com.cleversolutions.ads.mediation.AdRequestData

/**
 * AppLovin MAX: each ad unit takes part in bidding with the price MAX reports for the loaded ad.
 */
class MAXAdapter : AppLovinSdkAdapter("MAX") {

    override fun initBidding(type: Int, info: AdRequestData, size: AdSizeSpec?): BiddingAgent? {
        return AppLovinBiddingAd(type, info, info.getValue("UnitID", "DEMO"), this)
    }
}
