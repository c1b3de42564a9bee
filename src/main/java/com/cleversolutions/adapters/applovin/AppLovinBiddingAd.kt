/*
 * Acts as an AppLovin MAX bidding unit: requestBid creates a banner, interstitial or rewarded
 * agent by ad type, binds it and starts its load. The agent's result returns through onAdLoaded or
 * onAdFailed, which turn it into a bid price or a bid error; results from any agent other than the
 * bound one are ignored. Units passed to addUnit are kept so the network that served the ad can be
 * matched to one of them. network holds "MAX" until a load succeeds, then the normalized name of
 * that network.
 */
package com.cleversolutions.adapters.applovin

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.sdk.AppLovinSdk
import com.cleversolutions.ads.AdSettings
import com.cleversolutions.ads.bidding.BidError
import com.cleversolutions.ads.bidding.BidListener
import com.cleversolutions.ads.bidding.BiddingAgent
import com.cleversolutions.ads.bidding.BiddingPrice
import com.cleversolutions.ads.mediation.AdRequestData
import com.cleversolutions.ads.mediation.InterstitialAgent
import org.json.JSONObject
import java.util.Locale

@Suppress("unused")
class AppLovinBiddingAd(adType: Int, data: AdRequestData, private val unitId: String,
        private val adapter: AppLovinSdkAdapter) : BiddingAgent(adType, data, false) {

    /**
     * Kept in the order added; the lookup in onAdLoaded takes the first unit whose net matches.
     */
    private val units: ArrayList<AdRequestData> = arrayListOf()
    override var network: String = "MAX"

    override fun sendLossNotice(reason: Int, price: Double) {
        // Only an expired bid releases its agent; a loss on a bid that has not expired keeps the
        // loaded ad.
        if (isExpired) {
            agent?.run {
                log("Ad has Expired")
                try {
                    safeDisposeAd()
                } catch (e: Throwable) {
                    // Failures while disposing an expired ad are ignored
                }
                agent = null
            }
            reset()
        }
    }

    override fun notifyWin(price: Double, listener: BidListener) {
        // No request is sent here; an empty bid result is returned at once, and the real price is
        // set in onAdLoaded.
        listener.onSuccess(JSONObject())
    }

    val sdk: AppLovinSdk
        get() = adapter.sdk

    val unitID: String
        get() = unitId

    override fun onAdFailed(agent: InterstitialAgent) {
        super.onAdFailed(agent)
        // The base class is told first, so even an agent that is no longer bound reaches it.
        if (this.agent != agent)
            return
        val error = (agent as AppLovinAgent).error
        // A missing error is treated as No Fill, so onBidFailed always gets a code.
        if (error == null || error.code == 204)
            onBidFailed(BidError(204, "No Fill", null))
        else
            onBidFailed(BidError(error.code, error.message, null))
    }

    override fun onAdLoaded(agent: InterstitialAgent) {
        if (this.agent != agent)
            return
        agent as AppLovinAgent
        val ad = agent.ad
        if (ad == null) {
            onBidFailed(BidError("Loaded but ad info is null"))
            return
        }
        // Overwrites the "MAX" placeholder set in requestBid, so the loaded network is what gets
        // reported.
        network = ad.networkName
        // Normalize the MAX network name to the mediation network name
        network = when (network.lowercase(Locale.ENGLISH)) {
            "applovin", "applovin_exchange" -> "AppLovin"
            "vungle" -> "Vungle"
            "facebook" -> "Facebook"
            "inmobi" -> "InMobi"
            "tiktok", "bytedance", "pangle" -> "Pangle"
            "adcolony" -> "AdColony"
            "mytarget" -> "myTarget"
            "mintegral" -> "Mintegral"
            else -> network
        }
        // MAX revenue is scaled by 1000, e.g. 0.0025 becomes a price of 2.5; a reported price gets
        // accuracy 1, an unknown one accuracy 2 and a fallback value.
        var revenue = ad.revenue * 1000.0
        if (revenue > 0.0) {
            priceAccuracy = 1
        } else {
            agent.warning("Loaded with unknown price from $network")
            priceAccuracy = 2
            // Facebook gets a price from calcPrice for this ad type; any other network gets 0.001.
            revenue = if (network == "Facebook") calcPrice(network, type) else 0.001
        }
        // Stays null when no added unit has this network, and the agent then reports this unit's
        // network instead.
        agent.unitInfo = units.firstOrNull { it.net == network }
        onBidResponse(BiddingPrice(revenue))
        super.onAdLoaded(agent)
    }

    override fun addUnit(data: AdRequestData) {
        super.addUnit(data)
        units.add(data)
    }

    override fun requestBid(context: Context, testMode: Int,
            adSettings: AdSettings, floor: String) {
        network = "MAX"
        // Ad type: 1 - banner, 2 - interstitial, 4 - rewarded
        val agent = if (type == 1) {
            AppLovinMaxAdViewAd(this)
        } else if (type == 2) {
            AppLovinInterstitialAd(this)
        } else if (type == 4) {
            AppLovinRewardedAd(this)
        } else {
            // Types other than 1, 2 and 4 throw before any agent is bound.
            throw NotImplementedError()
        }
        bindAgent(agent)
        agent.beginRequest()
    }

    override fun isAdCached(): Boolean {
        // A null agent counts as not cached.
        return super.isAdCached() && agent?.isAdCached() == true
    }

    override fun createAgent(): InterstitialAgent {
        // Throws if called before requestBid has bound an agent.
        return agent!!
    }

    interface AppLovinAgent {
        var unitInfo: AdRequestData?
        val error: MaxError?
        val ad: MaxAd?
    }
}
