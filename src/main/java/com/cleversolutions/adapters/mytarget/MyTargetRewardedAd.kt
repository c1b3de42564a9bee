/*
 * Loads and shows a myTarget rewarded ad through the InterstitialAgent. Requests run on the main
 * thread: the previous ad is destroyed, a new one is built with this class as listener and with
 * age and gender targeting, and it loads from the bid when there is one. Load, show, click,
 * dismiss and reward callbacks become the agent's events, and showAd plays the stored ad.
 */
package com.cleversolutions.adapters.mytarget

import com.cleversolutions.ads.android.AndroidInfo
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.my.target.ads.Reward
import com.my.target.ads.RewardedAd
import java.util.concurrent.ExecutionException

internal class MyTargetRewardedAd(
    private val slotId: Int,
    private val bidRequest: MyTargetBid?
) : InterstitialAgent(), RewardedAd.RewardedAdListener {

    private var rewardedAd: RewardedAd? = null

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(rewardedAd)
        rewardedAd = null
    }

    override fun getVersionInfo(): String =
        "5.15.0"

    override fun isAdCached(): Boolean {
        // True as soon as a request has created the ad, even before it finishes loading.
        return super.isAdCached() && rewardedAd != null
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    override fun isAdReady(): Boolean {
        // Also requires the ad to report a non-null adSource.
        return super.isAdReady() && rewardedAd?.adSource != null
    }

    override fun onClick(p0: RewardedAd) {
        onAdClicked()
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is RewardedAd) target.destroy()
    }

    override fun onDismiss(p0: RewardedAd) {
        onAdClosed()
    }

    override fun onDisplay(p0: RewardedAd) {
        onAdShown()
    }

    override fun onLoad(p0: RewardedAd) {
        onAdLoaded()
    }

    override fun onNoAd(reason: String, p1: RewardedAd) {
        // The ad object is left in place; the next request or disposal destroys it.
        onAdFailedToLoad(reason)
    }

    override fun onRequestMainThread() {
        // Destroy old AD
        try {
            rewardedAd?.destroy()
        } catch (e: Throwable) {
            warning("On destroy error: $e")
        }

        val myTargetAd = RewardedAd(slotId, contextService.context)
        myTargetAd.listener = this
        myTargetAd.isMediationEnabled = false

        val customParams = myTargetAd.customParams
        val targeting = AndroidInfo.targeting
        customParams.setAge(targeting.age)
        val genderCode = targeting.gender
        // Codes 2 and 1 pass through; every other value, such as 0, becomes -1.
        customParams.gender =
            if (genderCode == 2) 2
            else if (genderCode == 1) 1
            else -1

        rewardedAd = myTargetAd

        val bidPayload = bidRequest?.bidId
        if (bidPayload != null) {
            log("Load with bid: $bidPayload")
            myTargetAd.loadFromBid(bidPayload)
        } else myTargetAd.load()
    }

    override fun onReward(p0: Reward, p1: RewardedAd) {
        // Completion is reported when the SDK grants a reward, whatever that reward holds.
        onAdCompleted()
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun showAd() {
        // Flushes the bid's win notice, then shows; the ad must have been requested first, since a
        // null ad throws.
        bidRequest?.flushWinNotice()
        rewardedAd!!.show(findActivity())
    }

}
