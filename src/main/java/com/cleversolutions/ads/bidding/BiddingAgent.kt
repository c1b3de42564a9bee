/*
 * Tracks one network's bid for an ad type and hands the result to its BiddingManager. A bid
 * arrives from the adapter through onBidResponse or onBidFailed, or from an OpenRTB exchange whose
 * answer onSuccess parses into bidPrice. Both paths run on BasementExecutor's worker, update
 * bidPrice and the RequestState, then notify the manager. bindAgent ties an InterstitialAgent to
 * the unit at the current cpm and routes its load results back here. sendLossNotice and reset end
 * a bid by dropping bidPrice.
 */
package com.cleversolutions.ads.bidding

import android.content.Context
import android.util.Log
import com.cleversolutions.ads.AdInfo
import com.cleversolutions.ads.AdSettings
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.mediation.AdRequestData
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.cleversolutions.basement.BasementExecutor
import com.cleversolutions.internal.bidding.BidRequestTask
import com.cleversolutions.internal.bidding.BiddingManager
import com.cleversolutions.internal.mediation.AdUnitListener
import com.cleversolutions.internal.mediation.MediationService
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
	/** The id of the last OpenRTB request sent. */
	var requestId: String = ""
	internal var manager: BiddingManager? = null

	/**
	 * Finds the AdType whose flag equals type; e.g. 4 gives Rewarded and 0 gives None, while a
	 * value no flag matches makes first throw NoSuchElementException.
	 */
	override val adType: AdType get() = AdType.values().first { it.flag == type }
	override val network: String get() = data.net
	override var priceAccuracy: Int = 0
	override val cpm: Double get() = bidPrice?.price ?: 0.0
	val sortPrice: Double get() = cpm
	/** What the network's ad loads the won bid from: its markup (myTarget's is its id); null without a bid. */
	open val bidId: String? get() = bidPrice?.adm
	/** A loaded bid expires after BID_LIFETIME; an expired one is dropped on a loss notice. */
	val isExpired: Boolean get() = getLastResponseTime() > BID_LIFETIME

	/** testMode: 1 in test mode, else 0 (the OpenRTB "test" field). */
	@Throws(Exception::class)
	abstract fun requestBid(context: Context, testMode: Int, settings: AdSettings, floor: String)

	abstract fun createAgent(): InterstitialAgent

	/**
	 * Needs a valid price and currStatus 0; once the bid is dropped the result is always false.
	 */
	open fun isAdCached(): Boolean = bidPrice?.isValid == true && currStatus == 0

	/**
	 * Returns the bound agent only while it reports a cached ad, otherwise null; the field stays
	 * as it was.
	 */
	fun takeAgent(): InterstitialAgent? = agent?.takeIf { it.isAdCached() }

	internal fun bindAgent(agent: InterstitialAgent, host: MediationHost) {
		this.agent = agent
		// The agent receives the cpm current at bind time; a later change of bidPrice does not
		// reach it through this call.
		agent.initManager(adType, host, cpm, data)
		agent.priceAccuracy = 0
	}

	/**
	 * Binds an agent this unit loads itself, before its price is known: the agent's load reports
	 * to this unit (onAdLoaded, onAdFailed).
	 */
	fun bindAgent(agent: InterstitialAgent) {
		// With a manager the full bind runs with the manager as host; without one only the field
		// is set and initManager is not called.
		manager?.let { bindAgent(agent, it) } ?: run { this.agent = agent }
		// Set after the bind so the agent's load results come back to onAdLoaded and onAdFailed
		// below.
		agent.loadListener = this
	}

	/** Units of the networks this one mediates (MAX). */
	open fun addUnit(data: AdRequestData) {}

	/** The eCPM the settings give network net for ad type type (AdType.networkType()); 0 when unknown. */
	fun calcPrice(net: String, type: Int): Double {
		// Maps the type flag to an index, e.g. 4 reads index 2; an unknown flag or a missing
		// adapter or list gives 0.0.
		val index = when (type) { 1 -> 0; 2 -> 1; 4 -> 2; else -> return 0.0 }
		return MediationService.getAdapter(net)?.adTypeECPM?.get(index)?.toDouble() ?: 0.0
	}

	fun onBidResponse(price: BiddingPrice) {
		BasementExecutor.runOnWorker {
			if (!price.isValid) {
				// An invalid price goes through onBidFailed, which posts to the worker again, so
				// the failure lands one hop later.
				onBidFailed(BidError(204, "No bid", null))
			} else {
				// bidPrice is set before the manager is told, so the manager reads the new cpm.
				bidPrice = price
				onRequestSuccess()
				manager?.onBidSuccess(this)
			}
		}
	}

	/** retryMillis: the wait before the next request, the growing backoff when below 0. */
	@JvmOverloads
	fun onBidFailed(error: BidError, retryMillis: Long = -1L) {
		BasementExecutor.runOnWorker {
			// The old price is dropped first, so cpm reads 0.0 when the manager learns of the
			// failure.
			bidPrice = null
			onRequestFailed(retryMillis, 3)
			manager?.onBidFailed(this, error)
		}
	}

	/**
	 * The unit won at price: the network sends its own win notice (bidPrice.getWinNotice) when
	 * its ad is used, as myTarget does at show time; then the listener is told.
	 */
	open fun notifyWin(price: Double, listener: BidListener) {
		listener.onSuccess(JSONObject())
	}

	/** Reason 102: another unit won; 103: the waterfall won. The bid is dropped. */
	open fun sendLossNotice(reason: Int, price: Double) {
		bidPrice = null
	}

	open fun reset() {
		bidPrice = null
	}

	open fun enableCrossMediation(unitId: String) {}

	/** An empty body sends a GET. The answer goes to listener, by default this unit. */
	@JvmOverloads
	fun sendRequest(url: String, body: String, listener: BidListener? = this) {
		BasementExecutor.postIo(BidRequestTask(url, body, null, null, listener))
	}

	/** Reads the OpenRTB answer's seatbid[0].bid[0] into bidPrice; null when it has no bid. */
	fun parseBid(response: JSONObject) {
		// Every step uses opt methods, so a missing seatbid, an empty array or a non-object entry
		// yields null and clears bidPrice.
		val bid = response.optJSONArray("seatbid")?.optJSONObject(0)?.optJSONArray("bid")?.optJSONObject(0)
		// E.g. {"seatbid":[{"bid":[{"impid":"1","id":"b7","price":1.25}]}]} gives impid 1, bid id
		// b7, currency USD, price 1.25 and an empty adm; a missing or empty nurl leaves winNotice
		// null.
		bidPrice = bid?.let {
			BiddingPrice(
				it.optString("impid"), "", it.optString("id"), response.optString("cur", "USD"),
				it.optDouble("price", 0.0), it.optString("adm")
			).also { price -> price.winNotice = it.optString("nurl").ifEmpty { null } }
		}
	}

	/** The OpenRTB answer of sendRequest. */
	override fun onSuccess(response: JSONObject) {
		parseBid(response)
		// No parsed bid fails with code 204 and the whole response attached; a parsed one still
		// faces the validity check in onBidResponse.
		val price = bidPrice ?: return onBidFailed(BidError(204, "No bid", response))
		onBidResponse(price)
	}

	fun warning(message: String) {
		Log.w("CAS", "${adType.name} Bidding [${network}] $message")
	}

	override fun onError(error: BidError) {
		onBidFailed(error)
	}

	/** A late load of the agent after its load timed out. */
	override fun onAdLoaded(agent: InterstitialAgent) {
		// The listener is cleared first, so one agent reports here only once.
		agent.loadListener = null
		onRequestSuccess()
	}

	override fun onAdFailed(agent: InterstitialAgent) {
		agent.loadListener = null
	}

	companion object {
		/** The device and app fields of the OpenRTB requests. */
		@JvmField
		val deviceInfo = DeviceInfo()

		/**
		 * 30 × 60 × 1000 = 1,800,000, the limit isExpired compares getLastResponseTime() against.
		 */
		const val BID_LIFETIME = 30 * 60 * 1000L
	}
}
