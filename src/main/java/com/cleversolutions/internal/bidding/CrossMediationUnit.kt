/*
 * Carries another mediation's unitId for a network in the form of a bidding agent that never bids.
 */
package com.cleversolutions.internal.bidding

import android.content.Context
import com.cleversolutions.ads.AdSettings
import com.cleversolutions.ads.bidding.BiddingAgent
import com.cleversolutions.ads.mediation.AdRequestData
import com.cleversolutions.ads.mediation.InterstitialAgent

/**
 * Not a bidder: marks that unitId of another mediation (mediation, such as "max") is to be
 * enabled on that network's unit; BiddingManager removes it from the auction.
 */
class CrossMediationUnit(type: Int, data: AdRequestData, val mediation: String, val unitId: String) :
	BiddingAgent(type, data, false) {

	override fun requestBid(context: Context, testMode: Int, settings: AdSettings, floor: String) {
		// Every request fails at once, so this unit can never hold a winning bid.
		onBidFailed(com.cleversolutions.ads.bidding.BidError("Cross mediation unit"))
	}

	/**
	 * Always throws; this unit supplies no ad agent.
	 */
	override fun createAgent(): InterstitialAgent = throw NotImplementedError()
}
