/*
 * Loads and shows a Mintegral bidding interstitial video from a bid token. On the main thread,
 * onRequestMainThread creates the bid handler with the placement and unit ids, registers this
 * class as its listener and loads the token. The handler stays in interstitialHandler until
 * disposeAd unhooks the listener and clears it. A cached ad also needs a handler, and a ready ad
 * also needs isBidReady. Load success comes from onVideoLoadSuccess, not onLoadSuccess. Show,
 * click and close callbacks are forwarded to the agent's events.
 */
package com.cleversolutions.adapters.mintegral

import com.cleversolutions.ads.mediation.InterstitialAgent
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener
import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler
import com.mbridge.msdk.mbbid.out.CommonBidRequestParams
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import java.util.concurrent.ExecutionException

class MintegralInterstitialAd(private val params: CommonBidRequestParams,
                              private val token: String
) : InterstitialAgent(), InterstitialVideoListener {

    private var interstitialHandler: MBBidInterstitialVideoHandler? = null

    override fun getVersionInfo(): String = "MAL_16.0.11"

    override fun isShowWithoutNetwork(): Boolean = false

    override fun isAdCached(): Boolean = super.isAdCached() && interstitialHandler != null

    @Throws(InterruptedException::class, ExecutionException::class)
    override fun isAdReady(): Boolean = super.isAdReady() && interstitialHandler?.isBidReady == true

    override fun disposeAd() {
        super.disposeAd()
        interstitialHandler?.setInterstitialVideoListener(null)
        interstitialHandler = null
    }

    protected override fun requestAd() {
        requestMainThread()
    }

    protected override fun onRequestMainThread() {
        val handler = MBBidInterstitialVideoHandler(params.getmPlacementId(), params.getmUnitId())
        handler.setInterstitialVideoListener(this)
        interstitialHandler = handler
        handler.loadFromBid(token)
    }

    override fun showAd() {
        // showAd expects a prior load. Without a handler, the !! throws.
        val handler = interstitialHandler!!
        // Mute is read from the current ad settings at show time and applied before showFromBid.
        if (adSettings.isMuted)  handler.playVideoMute(1)
        handler.showFromBid()
    }

    override fun onLoadSuccess(p0: MBridgeIds?) {}

    override fun onVideoLoadSuccess(p0: MBridgeIds?) {
        onAdLoaded()
    }

    override fun onVideoLoadFail(p0: MBridgeIds?, error: String) {
        onAdFailedToLoad(error)
    }

    override fun onAdShow(p0: MBridgeIds?) {
        onAdShown()
    }

    override fun onShowFail(p0: MBridgeIds?, error: String) {
        showFailed(error)
    }

    /**
     * Close only reports onAdClosed, and this class never reports a completed view.
     */
    override fun onAdClose(p0: MBridgeIds?, p1: RewardInfo?) {
        onAdClosed()
    }

    override fun onVideoAdClicked(p0: MBridgeIds?) {
        onAdClicked()
    }

    override fun onVideoComplete(p0: MBridgeIds?) {}

    override fun onEndcardShow(p0: MBridgeIds?) {}
    override fun onAdCloseWithIVReward(p0: MBridgeIds?, p1: RewardInfo?) {}
}
