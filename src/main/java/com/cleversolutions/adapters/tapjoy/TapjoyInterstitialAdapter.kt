/*
 * Wraps one Tapjoy placement as an interstitial agent. The constructor looks up the placement and
 * registers this object as both its placement listener and its video listener. requestAd and
 * showAd pass the current activity to Tapjoy before they request or show content. Tapjoy's
 * callbacks are forwarded to the agent's loaded, failed, shown, clicked, completed and closed
 * reports.
 */
package com.cleversolutions.adapters.tapjoy

import com.cleversolutions.ads.mediation.InterstitialAgent
import com.tapjoy.TJActionRequest
import com.tapjoy.TJError
import com.tapjoy.TJPlacement
import com.tapjoy.TJPlacementListener
import com.tapjoy.TJPlacementVideoListener
import com.tapjoy.Tapjoy

class TapjoyInterstitialAdapter(zone: String) : InterstitialAgent(),
    TJPlacementListener, TJPlacementVideoListener {

    override fun getVersionInfo(): String {
        return Tapjoy.getVersion()
    }

    private lateinit var placement: TJPlacement

    init {
        // Construction throws when Tapjoy returns no placement for the zone, so an instance never
        // exists without one.
        placement = Tapjoy.getPlacement(zone, this)
            ?: throw Exception("Placement not found")
        placement.videoListener = this
    }

    override fun isAdCached(): Boolean {
        // The ad counts as cached only while the base agent and Tapjoy both report the content as
        // ready.
        return super.isAdCached() && placement.isContentReady
    }

    // region Requesting
    override fun requestAd() {
        Tapjoy.setActivity(findActivity())
        placement.requestContent()
    }

    override fun onRequestSuccess(placement: TJPlacement?) {
        // A successful request with no available content is reported as no fill. When content is
        // available, the load is reported later from onContentReady instead.
        if (!this.placement.isContentAvailable)
            onAdFailedToLoad("No fill")
    }

    override fun onRequestFailure(placement: TJPlacement?, error: TJError?) {
        onAdFailedToLoad(if (error == null) "Unknown Error" else error.message)
    }

    override fun onContentReady(placement: TJPlacement?) {
        onAdLoaded()
    }

    override fun onContentDismiss(placement: TJPlacement?) {
        onAdClosed()
    }

    override fun onContentShow(placement: TJPlacement?) {
        onAdShown()
    }

    override fun onClick(placement: TJPlacement?) {
        onAdClicked()
    }

    override fun onRewardRequest(
        placement: TJPlacement?,
        actionRequest: TJActionRequest?,
        itemId: String?,
        quantity: Int
    ) {
    }

    override fun onPurchaseRequest(
        placement: TJPlacement?,
        actionRequest: TJActionRequest?,
        itemId: String?
    ) {
    }
    // endregion

    override fun showAd() {
        Tapjoy.setActivity(findActivity())
        placement.showContent()
    }

    override fun onVideoStart(placement: TJPlacement?) {
    }

    override fun onVideoComplete(placement: TJPlacement?) {
        onAdCompleted()
    }

    override fun onVideoError(placement: TJPlacement?, message: String?) {
        showFailed(message ?: "Internal")
    }
}
