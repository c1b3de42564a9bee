/*
 * Loads and shows a Pangle full-screen video ad for the InterstitialAgent. requestAd builds a slot
 * whose orientation follows the current activity and loads it through an ad native made from that
 * activity. The load callback stores the ad, attaches this class for playback events and reports
 * it loaded; showAd then plays the stored ad.
 */
package com.cleversolutions.adapters.pangle

import android.content.res.Configuration
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.cleversolutions.ads.mediation.InterstitialAgent

class PangleFullScreenVideoAdapter(
    private val unitId: String,
    private val bid: String?
) : InterstitialAgent(),
    TTAdNative.FullScreenVideoAdListener,
    TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    private var fullScreenAd: TTFullScreenVideoAd? = null

    override fun getVersionInfo(): String =
        TTAdSdk.getAdManager().sdkVersion

    override fun isAdCached(): Boolean {
        return super.isAdCached() && fullScreenAd != null
    }

    override fun disposeAd() {
        super.disposeAd()
        // Disposal only drops the reference; the ad itself is not destroyed.
        fullScreenAd = null
    }

    override fun onAdClose() {
        onAdClosed()
    }

    override fun onAdShow() {
        onAdShown()
    }

    override fun onAdVideoBarClick() {
        onAdClicked()
    }

    override fun onError(code: Int, message: String?) {
        // With code -16 and message m the failure reads "m Code: -16" and retries after 5 seconds;
        // any other code passes -1.
        val refreshSec = if (code == -16) 5f else -1f
        onAdFailedToLoad("$message Code: $code", refreshSec)
    }

    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
        this.fullScreenAd = ad
        // The interaction listener is attached before loaded is reported, so show, click, close
        // and completion events are routed here.
        ad.setFullScreenVideoAdInteractionListener(this)
        onAdLoaded()
    }

    override fun onFullScreenVideoCached() {
    }

    override fun onSkippedVideo() {
    }

    override fun onVideoComplete() {
        onAdCompleted()
    }

    override fun requestAd() {
        val activity = findActivity()
        // Landscape gives 2 and any other orientation gives 1, read once when the request is made.
        val slot = AdSlot.Builder()
            .setCodeId(unitId)
            .setOrientation(
                if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    2 else 1
            )
            .withBid(bid)
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(
            slot.build(), this
        )
    }

    override fun showAd() {
        // Requires a completed load; with no stored ad this throws.
        fullScreenAd!!.showFullScreenVideoAd(findActivity())
    }
}
