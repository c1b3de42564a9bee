/*
 * Kidoz banner agent that is its own KidozBannerView listener. The main-thread request destroys
 * the previous view, builds a new one in the found activity with the agent's layout params, and
 * loads it. Ready and error callbacks become onAdLoaded and onAdFailedToLoad, and disposeAd hands
 * the current view to destroyMainThread.
 */
package com.cleversolutions.adapters.kidoz

import com.cleversolutions.ads.mediation.BannerAgent
import com.kidoz.sdk.api.KidozBannerView
import com.kidoz.sdk.api.KidozSDK

/**
 * Kidoz banner: a new view on each request, made on the main thread.
 */
class KidozBannerAgent : BannerAgent(), KidozBannerView.Listener {
    private var bannerView: KidozBannerView? = null

    override fun getVersionInfo(): String = KidozSDK.getSDKVersion()

    override val view: KidozBannerView?
        get() = bannerView

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        if (KidozDebug.enabled) log("Load banner")
        bannerView?.destroy()
        val view = KidozBannerView(findActivity())
        view.layoutParams = createLayoutParams()
        view.setListener(this)
        // Stored before load so view returns the new banner when onBannerReady arrives.
        bannerView = view
        view.load()
    }

    override fun onBannerReady() {
        onAdLoaded()
    }

    override fun onBannerError(error: String) {
        onAdFailedToLoad(error)
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        (target as? KidozBannerView)?.destroy()
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(bannerView)
        bannerView = null
    }
}
