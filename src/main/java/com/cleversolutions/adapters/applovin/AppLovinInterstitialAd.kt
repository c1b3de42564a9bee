/*
 * Interstitial for an AppLovinBiddingAd unit. On the main thread it builds a MaxInterstitialAd
 * from the unit's ID and SDK, listens with this agent and loads. disposeAd passes the ad to
 * destroyMainThread, whose override destroys it.
 */
package com.cleversolutions.adapters.applovin

import com.applovin.mediation.ads.MaxInterstitialAd

/**
 * MAX interstitial for AppLovinBiddingAd: the ad is made and loaded on the main thread.
 */
internal class AppLovinInterstitialAd(unit: AppLovinBiddingAd) : AppLovinFullscreenAd(unit) {
    private var maxAd: MaxInterstitialAd? = null

    /**
     * A null maxAd gives null, not true, so the agent is not ready before its first request.
     */
    override fun isAdReady(): Boolean = super.isAdReady() && maxAd?.isReady == true

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        val ad = MaxInterstitialAd(unit.unitID, unit.sdk, findActivity())
        ad.setListener(this)
        // Stored before loadAd so the listener's callbacks find it in place.
        maxAd = ad
        ad.loadAd()
    }

    override fun showAd() {
        maxAd!!.showAd()
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        (target as? MaxInterstitialAd)?.destroy()
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(maxAd)
        maxAd = null
    }
}
