/*
 * Runs an InMobi bid by handing the load to a child agent and turning the child's load outcome
 * into a bid price or a bid error. requestBid picks a banner agent when type is 1 and an
 * interstitial agent otherwise, stores it in agent, and starts it on the main thread through the
 * BiddingListener interface. The child reports back through onAgentAdLoaded or onAgentAdFailed.
 * Results from any agent other than the current one are dropped, and accepted results move to a
 * worker thread before onBidResult reports them. createAgent returns that same child, so
 * requestBid must run first.
 */
package com.cleversolutions.adapters.inmobi

import android.content.Context
import androidx.annotation.MainThread
import com.cleversolutions.ads.AdSettings
import com.cleversolutions.ads.bidding.BidError
import com.cleversolutions.ads.bidding.BidListener
import com.cleversolutions.ads.bidding.BiddingAgent
import com.cleversolutions.ads.bidding.BiddingPrice
import com.cleversolutions.ads.mediation.AdRequestData
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.cleversolutions.basement.BasementExecutor
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import org.json.JSONObject

class InMobiBiddingAgent(adType: Int, data: AdRequestData, private val placementId: Long) : BiddingAgent(adType, data, false) {

    override var network = "InMobi"

    private fun startAgentLoad(context: Context) {
        // The cast throws if the child does not implement BiddingListener. That throw, like any
        // throw from startBidding, is posted to a worker as a bid failure instead of escaping the
        // main-thread task.
        try {
            (agent as BiddingListener).startBidding(context, this)
        } catch (th: Throwable) {
            BasementExecutor.postWorker { reportFailure(th) }
        }
    }

    private fun reportFailure(th: Throwable) {
        onBidFailed(BidError(th.toString()))
    }

    private fun onBidResult(info: AdMetaInfo?, status: InMobiAdRequestStatus) {
        if (info != null) {
            // The network name comes from the bid info's adSourceName, and falls back to InMobi
            // when the key is absent.
            network = info.bidInfo.optString("adSourceName", "InMobi")
            onBidResponse(BiddingPrice(info.bid))
            onRequestSuccess()
        } else {
            onBidFailed(BidError(status.message))
        }
    }

    private fun dispatchBidResult(info: AdMetaInfo?, status: InMobiAdRequestStatus) {
        BasementExecutor.postWorker { onBidResult(info, status) }
    }

    /**
     * A loss clears the bid only once it has expired, by dropping the price and resetting. A loss
     * on an unexpired bid changes nothing.
     */
    override fun sendLossNotice(code: Int, winPrice: Double) {
        if (isExpired) {
            this.agent?.log("Ad has Expired")
            bidPrice = null
            reset()
        }
    }

    override fun notifyWin(marginWinPrice: Double, listener: BidListener) {
        listener.onSuccess(JSONObject())
    }

    override fun requestBid(context: Context, testMode: Int, adSettings: AdSettings, floor: String) {
        agent = if (type == 1) {
            InMobiBannerAgent(placementId, this)
        } else {
            InMobiInterstitialAgent(placementId, this)
        }
        BasementExecutor.runOnMain {
            startAgentLoad(context)
        }
    }

    override fun createAgent(): InterstitialAgent = agent!!

    fun onAgentAdLoaded(agent: InterstitialAgent, info: AdMetaInfo) {
        // Callbacks from a child that a later requestBid replaced are ignored.
        if (this.agent != agent) return
        // AD_ACTIVE only fills the parameter, because onBidResult ignores the status whenever info
        // is non-null.
        dispatchBidResult(info, InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.AD_ACTIVE))
    }

    fun onAgentAdFailed(agent: InterstitialAgent, status: InMobiAdRequestStatus) {
        if (this.agent != agent) return
        dispatchBidResult(null, status)
    }

    interface BiddingListener {
        @MainThread
        fun startBidding(context: Context, agent: InMobiBiddingAgent)
    }
}
