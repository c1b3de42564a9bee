package com.cleversolutions.ads.bidding

import android.content.Context
import com.cleversolutions.ads.AdInfo
import com.cleversolutions.ads.AdSettings
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.mediation.AdRequestData
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.cleversolutions.basement.BasementExecutor
import com.cleversolutions.internal.bidding.BidRequestTask
import com.cleversolutions.internal.bidding.BiddingManager
import com.cleversolutions.internal.mediation.AdUnitListener
import com.cleversolutions.internal.mediation.MediationHost
import com.cleversolutions.internal.mediation.RequestState
import org.json.JSONObject

/**
 * One network in the auction of an ad type. The adapter implements requestBid and answers with
 * onBidResponse or onBidFailed (or posts an OpenRTB request with sendRequest, answered through
 * onSuccess / onError), and createAgent, which builds the agent that loads the won bid.
 * type is AdType.networkType().
 */
abstract class BiddingAgent(val type: Int, val data: AdRequestData, val isBidding: Boolean) :
	RequestState(), AdInfo, AdUnitListener, BidListener {

	var agent: InterstitialAgent? = null
	var bidPrice: BiddingPrice? = null
	var originNetwork: String = data.net
	internal var manager: BiddingManager? = null

	override val adType: AdType get() = AdType.values().first { it.flag == type }
	override val network: String get() = data.net
	override val priceAccuracy: Int get() = 0
	override val cpm: Double get() = bidPrice?.price ?: 0.0
	val sortPrice: Double get() = cpm

	abstract fun requestBid(context: Context, adType: Int, settings: AdSettings, floor: String)

	abstract fun createAgent(): InterstitialAgent

	open fun isAdCached(): Boolean = bidPrice?.isValid == true && currStatus == 0

	fun takeAgent(): InterstitialAgent? = agent?.takeIf { it.isAdCached() }

	internal fun bindAgent(agent: InterstitialAgent, host: MediationHost) {
		this.agent = agent
		agent.initManager(adType, host, cpm, data)
		agent.priceAccuracy = 0
	}

	fun onBidResponse(price: BiddingPrice) {
		BasementExecutor.runOnWorker {
			if (!price.isValid) {
				onBidFailed(BidError(204, "No bid", null))
			} else {
				bidPrice = price
				onRequestSuccess()
				manager?.onBidSuccess(this)
			}
		}
	}

	fun onBidFailed(error: BidError) {
		BasementExecutor.runOnWorker {
			bidPrice = null
			onRequestFailed(-1L, 3)
			manager?.onBidFailed(this, error)
		}
	}

	/**
	 * Sends the win notice of the bid, if it has one, then tells the listener.
	 */
	open fun notifyWin(price: Double, listener: BidListener) {
		val url = bidPrice?.getWinNotice(price)
		if (url.isNullOrEmpty()) listener.onSuccess(JSONObject())
		else BasementExecutor.postIo(BidRequestTask(url, "", null, null, listener))
	}

	/** Reason 102: another unit won; 103: the waterfall won. The bid is dropped. */
	open fun sendLossNotice(reason: Int, price: Double) {
		bidPrice = null
	}

	open fun reset() {
		bidPrice = null
	}

	open fun enableCrossMediation(unitId: String) {}

	/** An empty body sends a GET. */
	fun sendRequest(url: String, body: String) {
		BasementExecutor.postIo(BidRequestTask(url, body, null, null, this))
	}

	/** The OpenRTB answer of sendRequest: seatbid[0].bid[0]. */
	override fun onSuccess(response: JSONObject) {
		val bid = response.optJSONArray("seatbid")?.optJSONObject(0)?.optJSONArray("bid")?.optJSONObject(0)
		if (bid == null) {
			onBidFailed(BidError(204, "No bid", response))
			return
		}
		onBidResponse(BiddingPrice(
			bid.optString("impid"), "", bid.optString("id"), response.optString("cur", "USD"),
			bid.optDouble("price", 0.0), bid.optString("adm")
		).also { it.winNotice = bid.optString("nurl").ifEmpty { null } })
	}

	override fun onError(error: BidError) {
		onBidFailed(error)
	}

	/** A late load of the agent after its load timed out. */
	override fun onAdLoaded(agent: InterstitialAgent) {
		agent.loadListener = null
		onRequestSuccess()
	}

	override fun onAdFailed(agent: InterstitialAgent) {
		agent.loadListener = null
	}
}
