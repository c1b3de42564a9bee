/*
 * Shows a Mintegral bidding banner loaded from a bid token. requestAd defers to the main thread,
 * where onRequestMainThread builds a hidden MBBannerView sized from the bid params, registers this
 * class as its listener and loads the token. Mintegral callbacks then drive the agent's loaded,
 * failed and clicked events. The view field is the shared state: it is set before the load and
 * released through destroyMainThread on load failure or disposal.
 */
package com.cleversolutions.adapters.mintegral

import android.view.View
import com.cleversolutions.ads.mediation.BannerAgent
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams
import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds

class MintegralBannerAd(private val params: BannerBidRequestParams, private val token: String)
    : BannerAgent(), BannerAdListener {

    override var view: MBBannerView? = null

    override fun getVersionInfo(): String = "MAL_16.0.11"

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(view)
        view = null
    }

    protected override fun requestAd() {
        requestMainThread()
    }

    protected override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        (target as? MBBannerView)?.release()
    }

    protected override fun onRequestMainThread() {
        val newView = MBBannerView(this.context)
        newView.visibility = View.GONE
        newView.init(BannerSize(5, params.getWidth(), params.height),
                params.getmPlacementId(), params.getmUnitId())
        newView.bannerAdListener = this
        newView.layoutParams = createLayoutParams()
        // view is assigned before loadFromBid so that a failure callback can find and release this
        // view.
        view = newView
        newView.loadFromBid(token)
    }

    override fun showFullScreen(adInfo: MBridgeIds?) {
        // The refresh timer pauses while the banner has a full-screen view open and resumes when
        // that view closes.
        refreshTimerPause = true
    }

    override fun closeFullScreen(adInfo: MBridgeIds?) {
        refreshTimerPause = false
    }

    override fun onLoadSuccessed(mBridgeIds: MBridgeIds?) {
        onAdLoaded()
    }

    override fun onLoadFailed(mBridgeIds: MBridgeIds?, error: String?) {
        // A failed view is destroyed and cleared before the failure is reported, so no half-loaded
        // banner stays attached.
        destroyMainThread(view)
        view = null
        onAdFailedToLoad(error)
    }

    override fun onLogImpression(mBridgeIds: MBridgeIds?) {}
    override fun onClick(mBridgeIds: MBridgeIds?) {
        onAdClicked()
    }

    override fun onLeaveApp(mBridgeIds: MBridgeIds?) {
    }

    override fun onCloseBanner(mBridgeIds: MBridgeIds?) {

    }

}
