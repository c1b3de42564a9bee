/*
 * Rewarded counterpart of AppLovinInterstitialAd. The main-thread request builds and loads a
 * MaxRewardedAd with this agent as listener. Readiness needs both the base check and MAX's
 * isReady, and disposal destroys the ad on the main thread. Implementing MaxRewardedAdListener
 * lets the reward callback mark the ad completed.
 */
package com.cleversolutions.adapters.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd

/**
 * MAX rewarded ad for AppLovinBiddingAd: the reward marks the ad as completed.
 */
internal class AppLovinRewardedAd(unit: AppLovinBiddingAd) : AppLovinFullscreenAd(unit),
    MaxRewardedAdListener {
    private var maxAd: MaxRewardedAd? = null

    override fun isAdReady(): Boolean = super.isAdReady() && maxAd?.isReady == true

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        val ad = MaxRewardedAd(unit.unitID, unit.sdk, findActivity())
        ad.setListener(this)
        maxAd = ad
        ad.loadAd()
    }

    override fun showAd() {
        maxAd!!.showAd()
    }

    override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
        // Any reward completes the ad; its amount and label are not read.
        onAdCompleted()
    }

    /**
     * Video start and completion report nothing; completion comes only from onUserRewarded.
     */
    override fun onRewardedVideoStarted(ad: MaxAd?) {}

    override fun onRewardedVideoCompleted(ad: MaxAd?) {}

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        (target as? MaxRewardedAd)?.destroy()
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(maxAd)
        maxAd = null
    }
}
