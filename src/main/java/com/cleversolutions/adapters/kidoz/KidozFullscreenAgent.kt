/*
 * Runs one Kidoz fullscreen ad of the given type, listening to its own ad object. The main-thread
 * request builds a new a_2 in the found activity, sets this agent as its listener and loads. The
 * listener callbacks map one to one onto load, failure, shown, completed and closed reports.
 */
package com.cleversolutions.adapters.kidoz

import com.cleversolutions.ads.mediation.InterstitialAgent
import com.kidoz.sdk.api.KidozSDK
import com.kidoz.sdk.api.a_2

/**
 * Kidoz interstitial or rewarded video, by the SDK's ad type.
 */
class KidozFullscreenAgent(private val type: a_2.a_3) : InterstitialAgent(), a_2.Listener {
    private var ad: a_2? = null

    override fun getVersionInfo(): String = KidozSDK.getSDKVersion()

    /**
     * A missing ad gives null, not true, so the agent is not cached before its first load.
     */
    override fun isAdCached(): Boolean = super.isAdCached() && ad?.isLoaded == true

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        if (KidozDebug.enabled) log("Load ${type.name}")
        val newAd = a_2(findActivity(), type)
        newAd.setListener(this)
        ad = newAd
        newAd.loadAd()
    }

    override fun showAd() {
        ad!!.show()
    }

    override fun disposeAd() {
        super.disposeAd()
        // Detaching the listener keeps later callbacks of the dropped ad from reaching this agent.
        ad?.setListener(null)
        ad = null
    }

    override fun onLoaded() {
        onAdLoaded()
    }

    override fun onLoadFailed(error: String) {
        onAdFailedToLoad(error)
    }

    override fun onOpened() {
        onAdShown()
    }

    override fun onRewarded() {
        onAdCompleted()
    }

    override fun onClosed() {
        onAdClosed()
    }
}
