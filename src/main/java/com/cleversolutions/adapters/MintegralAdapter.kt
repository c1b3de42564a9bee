/*
 * Only initBidding is overridden, so every format goes through MintegralBid with the PlacementID
 * string and the UnitID as an Int, defaulting to 1. The size is passed on and is nullable.
 */
package com.cleversolutions.adapters

import com.cleversolutions.adapters.mintegral.MintegralBid
import com.cleversolutions.ads.AdSizeSpec
import com.cleversolutions.ads.bidding.BiddingAgent
import com.cleversolutions.ads.mediation.AdRequestData
import com.cleversolutions.ads.mediation.MediationAdapter

/**
 * Mintegral loads only through bidding: its ads are loaded from the won bid token.
 */
class MintegralAdapter : MediationAdapter("Mintegral") {

    override val adapterVersion = "16.0.11.0"
    override val versionAndVerify: String
        get() = "MAL_16.0.11"

    override fun initBidding(type: Int, info: AdRequestData, size: AdSizeSpec?): BiddingAgent? {
        return MintegralBid(type, info, info.getValue("PlacementID", "DEMO"),
            info.getValue("UnitID", 1), size)
    }
}
