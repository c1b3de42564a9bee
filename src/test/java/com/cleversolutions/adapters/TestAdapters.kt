/*
 * Supplies adapters and agents whose behaviour is read from the shared sets and maps in
 * TestNetworks. A load records its network in requests and then fills, fails with "No Fill" or
 * stays silent. A bid answers at once with the configured price, and win and loss notices are
 * recorded before the base class handles them. Tests set TestNetworks up before starting the SDK
 * and call reset() first, because the object lives for the whole process.
 */
package com.cleversolutions.adapters

import android.content.Context
import android.view.View
import com.cleversolutions.ads.AdSettings
import com.cleversolutions.ads.AdSizeSpec
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.bidding.BidListener
import com.cleversolutions.ads.bidding.BiddingAgent
import com.cleversolutions.ads.bidding.BiddingPrice
import com.cleversolutions.ads.mediation.AdRequestData
import com.cleversolutions.ads.mediation.BannerAgent
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.cleversolutions.ads.mediation.MediationAdapter
import java.util.Collections

/**
 * The tests' own networks, for the mediation's rule tests (MediationTest): AdapterResult finds
 * "<Net>Adapter" here as it finds a real adapter. What each network does is set in TestNetworks.
 */
object TestNetworks {
	/** Networks that fill a load. */
	val fill: MutableSet<String> = Collections.synchronizedSet(HashSet())
	/** Networks that never answer a load. */
	val silent: MutableSet<String> = Collections.synchronizedSet(HashSet())
	/** Networks that bid, with their price. */
	val bids: MutableMap<String, Double> = Collections.synchronizedMap(HashMap())
	/** Loads in the order they were asked. */
	val requests: MutableList<String> = Collections.synchronizedList(ArrayList())
	/**
	 * Win price per bidding network, as notifyWin received it; a later win overwrites an earlier
	 * one.
	 */
	val winNotices: MutableMap<String, Double> = Collections.synchronizedMap(HashMap())
	/**
	 * Last loss reason per bidding network, as sendLossNotice received it.
	 */
	val lossNotices: MutableMap<String, Int> = Collections.synchronizedMap(HashMap())

	fun reset() {
		fill.clear(); silent.clear(); bids.clear(); requests.clear(); winNotices.clear(); lossNotices.clear()
	}
}

open class TestAdapter(net: String) : MediationAdapter(net) {
	override fun initInterstitial(info: AdRequestData): InterstitialAgent = TestAgent(net)
	override fun initRewarded(info: AdRequestData): InterstitialAgent = TestAgent(net)
	override fun initBanner(info: AdRequestData, size: AdSizeSpec): BannerAgent = TestBannerAgent(net)
	/**
	 * Only a network with a price in bids gets a bidding agent; any other returns null.
	 */
	override fun initBidding(type: Int, info: AdRequestData, size: AdSizeSpec?): BiddingAgent? =
		if (TestNetworks.bids.containsKey(net)) TestBid(type, info, net) else null
}

class FairBidAdapter : TestAdapter("FairBid")
class SuperAwesomeAdapter : TestAdapter("SuperAwesome")
class FacebookAdapter : TestAdapter("Facebook")

/**
 * Every load is recorded before it is answered. Being in fill takes precedence over being silent,
 * and a network in neither fails with "No Fill", the text that MediationTest's show failures
 * report.
 */
private fun InterstitialAgent.answer(net: String) {
	TestNetworks.requests.add(net)
	if (net in TestNetworks.fill) onAdLoaded() else if (net !in TestNetworks.silent) onAdFailedToLoad("No Fill")
}

class TestAgent(private val net: String) : InterstitialAgent() {
	/**
	 * Answers on the main thread, synchronously, through answer().
	 */
	override fun onRequestMainThread() = answer(net)

	/**
	 * Raises shown, then completed for rewarded ads only, then closed, all before showAd returns.
	 */
	override fun showAd() {
		onAdShown()
		if (adType == AdType.Rewarded) onAdCompleted()
		onAdClosed()
	}
}

class TestBannerAgent(private val net: String) : BannerAgent() {
	/**
	 * Created on first access from the agent's context; a plain empty View is what the banner
	 * container receives.
	 */
	override val view: View by lazy { View(context) }

	override fun onRequestMainThread() = answer(net)
}

class TestBid(type: Int, data: AdRequestData, private val net: String) : BiddingAgent(type, data, true) {
	override fun requestBid(context: Context, testMode: Int, settings: AdSettings, floor: String) {
		// Answers the bid at once; getValue cannot miss here, because initBidding creates a
		// TestBid only for a network that has a price.
		onBidResponse(BiddingPrice(TestNetworks.bids.getValue(net)))
	}

	/**
	 * The winner's load goes through a TestAgent, so it is recorded in requests like any waterfall
	 * load.
	 */
	override fun createAgent(): InterstitialAgent = TestAgent(net)

	override fun notifyWin(price: Double, listener: BidListener) {
		TestNetworks.winNotices[net] = price
		super.notifyWin(price, listener)
	}

	override fun sendLossNotice(reason: Int, price: Double) {
		TestNetworks.lossNotices[net] = reason
		super.sendLossNotice(reason, price)
	}
}
