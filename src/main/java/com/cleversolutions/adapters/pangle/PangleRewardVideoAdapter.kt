/*
 * Loads and shows a Pangle rewarded video for the InterstitialAgent. requestAd asks for one ad
 * with an orientation taken from the current activity. The load callback keeps the ad, hides its
 * download bar, routes playback events here and reports it loaded. Completion follows the end of
 * the video, and a playback error is reported as a failed show.
 */
package com.cleversolutions.adapters.pangle

import android.content.res.Configuration
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.cleversolutions.ads.mediation.InterstitialAgent

class PangleRewardVideoAdapter(
    private val unitId: String,
    private val bid: String?
) : InterstitialAgent(),
    TTAdNative.RewardVideoAdListener,
    TTRewardVideoAd.RewardAdInteractionListener {

    private var rewardAd: TTRewardVideoAd? = null

    override fun getVersionInfo(): String =
        TTAdSdk.getAdManager().sdkVersion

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
        val refreshSec = if (code == -16) 5f else -1f
        // -16 retries after 5 seconds and other codes pass -1; the code is appended to the
        // message.
        onAdFailedToLoad("$message Code: $code", refreshSec)
    }

    override fun onRewardVerify(p0: Boolean, p1: Int, p2: String?, p3: Int, p4: String?) {
    }

    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
        rewardAd = ad
        // The bar is hidden before the ad can be shown.
        ad.setShowDownLoadBar(false)
        ad.setRewardAdInteractionListener(this)
        onAdLoaded()
    }

    override fun onRewardVideoCached() {
    }

    override fun onSkippedVideo() {
    }

    override fun onVideoComplete() {
        onAdCompleted()
    }

    override fun onVideoError() {
        // A playback error counts as a failed show, not a failed load.
        showFailed("Video error")
    }

    override fun requestAd() {
        val activity = findActivity()
        // Landscape maps to 2 and any other orientation to 1, read when the request is made.
        val slot = AdSlot.Builder()
            .setCodeId(unitId)
            .setAdCount(1)
            .setOrientation(
                if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    2 else 1
            )
            .withBid(bid)
            .build()
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(slot, this)
    }

    override fun showAd() {
        // Needs a prior load; with no stored ad this throws.
        rewardAd!!.showRewardVideoAd(findActivity())
    }
}
