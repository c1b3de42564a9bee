/*
 * Loads and shows a Mintegral bidding rewarded video from a bid token, with the same handler
 * lifecycle as the interstitial. The handler is created, wired to this listener and loaded on the
 * main thread. It is kept in rewardHandler, then unhooked and cleared in disposeAd. Unlike the
 * interstitial, mute is applied once before the load instead of at show time. Load success again
 * comes from onVideoLoadSuccess, and show, click and close callbacks map to the agent's events.
 */
package com.cleversolutions.adapters.mintegral

import com.cleversolutions.ads.mediation.InterstitialAgent
import com.mbridge.msdk.mbbid.out.CommonBidRequestParams
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener
import java.util.concurrent.ExecutionException

class MintegralRewardedAd(private val params: CommonBidRequestParams,
                          private val token: String
) : InterstitialAgent(), RewardVideoListener {

    private var rewardHandler: MBBidRewardVideoHandler? = null

    override fun getVersionInfo(): String = "MAL_16.0.11"

    override fun isShowWithoutNetwork(): Boolean = false

    override fun isAdCached(): Boolean = super.isAdCached() && rewardHandler != null

    @Throws(InterruptedException::class, ExecutionException::class)
    override fun isAdReady(): Boolean = super.isAdReady() && rewardHandler?.isBidReady == true

    override fun disposeAd() {
        super.disposeAd()
        rewardHandler?.setRewardVideoListener(null)
        rewardHandler = null
    }

    protected override fun requestAd() {
        requestMainThread()
    }

    protected override fun onRequestMainThread() {
        val rewardVideoHandler = MBBidRewardVideoHandler(params.getmPlacementId(), params.getmUnitId())
        rewardVideoHandler.setRewardVideoListener(this)
        // Mute is read when the load starts, so a later change to adSettings does not reach this
        // handler.
        if (adSettings.isMuted) rewardVideoHandler.playVideoMute(1)
        rewardHandler = rewardVideoHandler
        rewardVideoHandler.loadFromBid(token)
    }

    override fun showAd() {
        // showAd expects a prior load. Without a handler, the !! throws.
        val handler = rewardHandler!!
        handler.showFromBid()
    }

    override fun onLoadSuccess(p0: MBridgeIds?) {}

    override fun onVideoLoadSuccess(p0: MBridgeIds?) {
        onAdLoaded()
    }

    override fun onVideoLoadFail(p0: MBridgeIds?, error: String?) {
        onAdFailedToLoad(error)
    }

    override fun onAdShow(p0: MBridgeIds?) {
        onAdShown()
    }

    override fun onShowFail(p0: MBridgeIds?, error: String?) {
        // A null error is reported as Internal.
        showFailed(error ?: "Internal")
    }

    override fun onAdClose(p0: MBridgeIds?, rewardInfo: RewardInfo) {
        // Completion is reported only for a complete view. onAdClosed follows in every case, so
        // completion always comes first.
        if (rewardInfo.isCompleteView) {
            onAdCompleted()
        }
        onAdClosed()
    }

    override fun onVideoAdClicked(p0: MBridgeIds?) {
        onAdClicked()
    }

    override fun onVideoComplete(p0: MBridgeIds?) {}

    override fun onEndcardShow(p0: MBridgeIds?) {}
}
