/*
 * Loads and shows a myTarget interstitial through the InterstitialAgent. requestAd moves to the
 * main thread, where onRequestMainThread destroys the previous ad, builds a new one with this
 * class as listener plus age and gender targeting, and loads it from the bid when one exists. The
 * ad's callbacks map one to one onto the agent's clicked, closed, shown, loaded and failed events,
 * and showAd plays the stored ad.
 */
package com.cleversolutions.adapters.mytarget

import com.cleversolutions.ads.android.AndroidInfo
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.my.target.ads.InterstitialAd
import java.util.concurrent.ExecutionException

internal class MyTargetInterstitialAd(
    private val slotId: Int,
    private val bidRequest: MyTargetBid?
) : InterstitialAgent(), InterstitialAd.InterstitialAdListener {

    private var interstitialAd: InterstitialAd? = null

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(interstitialAd)
        interstitialAd = null
    }

    override fun getVersionInfo(): String =
        "5.15.0"

    override fun isAdCached(): Boolean {
        // Cached only needs an ad object, which exists from the moment a request starts, not just
        // after it loads.
        return super.isAdCached() && interstitialAd != null
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    override fun isAdReady(): Boolean {
        // Readiness is stricter than caching: the ad must also report a non-null adSource.
        return super.isAdReady() && interstitialAd?.adSource != null
    }

    override fun onClick(p0: InterstitialAd) {
        onAdClicked()
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is InterstitialAd) target.destroy()
    }

    override fun onDismiss(p0: InterstitialAd) {
        onAdClosed()
    }

    override fun onDisplay(p0: InterstitialAd) {
        onAdShown()
    }

    override fun onLoad(p0: InterstitialAd) {
        onAdLoaded()
    }

    override fun onNoAd(reason: String, p1: InterstitialAd) {
        // The ad object is kept after a failed load; the next request or disposal destroys it.
        onAdFailedToLoad(reason)
    }

    override fun onRequestMainThread() {
        // Destroy old AD
        try {
            interstitialAd?.destroy()
        } catch (e: Throwable) {
            warning("On destroy error: $e")
        }

        val myTargetAd = InterstitialAd(slotId, contextService.context)
        myTargetAd.listener = this
        myTargetAd.isMediationEnabled = false

        val customParams = myTargetAd.customParams
        val targeting = AndroidInfo.targeting
        customParams.setAge(targeting.age)
        val genderCode = targeting.gender
        // Codes 2 and 1 are kept, and anything else becomes -1.
        customParams.gender =
            if (genderCode == 2) 2
            else if (genderCode == 1) 1
            else -1

        // Stored before loading so the callbacks and the next request's cleanup find this
        // instance.
        interstitialAd = myTargetAd

        val bidPayload = bidRequest?.bidId
        if (bidPayload != null) {
            log("Load with bid: $bidPayload")
            myTargetAd.loadFromBid(bidPayload)
        } else myTargetAd.load()
    }

    override fun onVideoCompleted(p0: InterstitialAd) {
    }


    override fun requestAd() {
        requestMainThread()
    }

    override fun showAd() {
        // The bid's win notice is flushed at show time; a load must have happened first, since a
        // null ad throws here.
        bidRequest?.flushWinNotice()
        interstitialAd!!.show(findActivity())
    }

}
