/*
 * Wraps a myTarget banner view as a BannerAgent. requestAd either reports an ad that is already
 * ready or moves to the main thread, where onRequestMainThread picks a size from the requested
 * height, builds a new view with targeting and loads it, with or without a bid. The view's
 * listener callbacks become the agent's loaded, failed and clicked events, and the one adView
 * field is shared by every path.
 */
package com.cleversolutions.adapters.mytarget

import com.cleversolutions.ads.android.AndroidInfo
import com.cleversolutions.ads.mediation.BannerAgent
import com.my.target.ads.MyTargetView
import java.util.concurrent.ExecutionException

internal class MyTargetBannerAd(
    private val slotId: Int,
    private val bidRequest: MyTargetBid?
) : BannerAgent(), MyTargetView.MyTargetViewListener {

    private var adView: MyTargetView? = null

    override fun getVersionInfo(): String =
        "5.15.0"

    override fun disposeAd() {
        super.disposeAd()
        // The view is destroyed through the main-thread helper, which ends in onDestroyMainThread
        // below, before the reference is dropped.
        destroyMainThread(view)
        setAdView(null)
    }

    override val view: MyTargetView?
        get() = adView

    fun setAdView(view: MyTargetView?) {
        adView = view
    }

    override fun onClick(p0: MyTargetView) {
        onAdClicked()
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is MyTargetView) target.destroy()
    }

    override fun onLoad(p0: MyTargetView) {
        onAdLoaded()
    }

    override fun onNoAd(reason: String, p1: MyTargetView) {
        // A failed load tears the view down and clears the field before reporting, so view returns
        // null after any failure.
        destroyMainThread(view)
        adView = null
        onAdFailedToLoad(reason)
    }

    override fun onRequestMainThread() {
        val appContext = contextService.context
        // Destroy old AD
        try {
            adView?.destroy()
        } catch (e: Throwable) {
            warning("Destroy view: $e")
        }

        val height = size.height
        // Heights are checked from largest down: 250 gives 300x250, 90 gives 728x90, 50 gives
        // 320x50, and 49 or less reports a wrong size and returns before any view is built.
        val adSize = when {
            height > 249 -> MyTargetView.AdSize.ADSIZE_300x250
            height > 89 -> MyTargetView.AdSize.ADSIZE_728x90
            height > 49 -> MyTargetView.AdSize.ADSIZE_320x50
            else -> return onAdWrongSize()
        }

        val myTargetView = MyTargetView(appContext)
        myTargetView.slotId = slotId
        myTargetView.adSize = adSize
        myTargetView.isRefreshAd = false
        myTargetView.isMediationEnabled = false
        myTargetView.setListener(this)
        myTargetView.layoutParams = createLayoutParams()

        val customParams = myTargetView.customParams
        val targeting = AndroidInfo.targeting
        customParams.setAge(targeting.age)
        val genderCode = targeting.gender
        // Only codes 2 and 1 pass through; any other value, such as 0, becomes -1.
        customParams.gender =
            if (genderCode == 2) 2
            else if (genderCode == 1) 1
            else -1

        // Stored before loading so the callbacks, disposal and the next request can reach this
        // view.
        adView = myTargetView

        val bidPayload = bidRequest?.bidId
        if (bidPayload != null) {
            log("Load with bid: $bidPayload")
            myTargetView.loadFromBid(bidPayload)
        } else myTargetView.load()
    }

    override fun onShow(p0: MyTargetView) {
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    override fun requestAd() {
        // A ready ad is reported as loaded again without starting a new request.
        if (isAdReady()) return onAdLoaded()
        requestMainThread()
    }

    override fun resume() {
        super.resume()
        // The bid's win notice is flushed when the banner resumes.
        bidRequest?.flushWinNotice()
    }

}
