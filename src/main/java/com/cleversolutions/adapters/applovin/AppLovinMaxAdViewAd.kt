/*
 * Banner agent for AppLovin MAX bidding: requestAd builds a MaxAdView for the bidding unit's id
 * and format, and onRequestMainThread then loads it on the main thread. Load results store the ad
 * or error that AppLovinBiddingAd reads, then call the base banner callbacks. Expand and collapse
 * events pause and resume the base refresh timer. disposeAd destroys the view on the main thread
 * and clears it.
 */
package com.cleversolutions.adapters.applovin

import android.graphics.Color
import android.view.View
import androidx.annotation.MainThread
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdk
import com.cleversolutions.ads.mediation.AdRequestData
import com.cleversolutions.ads.mediation.BannerAgent

internal class AppLovinMaxAdViewAd(private val unit: AppLovinBiddingAd) : BannerAgent(),
    MaxAdViewAdListener, AppLovinBiddingAd.AppLovinAgent {
    private var adView: MaxAdView? = null
    override var ad: MaxAd? = null
    override var error: MaxError? = null
    override var unitInfo: AdRequestData? = null

    private val adFormat: MaxAdFormat
        get() {
            // Index 1 gives LEADER and 2 gives MREC; any other index, including 0, falls back to
            // BANNER, so this never throws.
            return when (loadedSizeIndex) {
                1 -> MaxAdFormat.LEADER
                2 -> MaxAdFormat.MREC
                else -> MaxAdFormat.BANNER
            }
        }

    override fun getVersionInfo(): String {
        return AppLovinSdk.VERSION
    }

    override val network: String
        get() = unitInfo?.net ?: unit.network

    override fun getIdentifier(): String {
        return unitInfo?.uniqueID ?: unit.network
    }

    override val view: MaxAdView?
        get() = adView

    override fun requestAd() {
        val activity = findActivity()
        val view = MaxAdView(unit.unitID, adFormat, unit.sdk, activity)
        adView = view
        view.setListener(this)
        view.layoutParams = createLayoutParams()
        view.setBackgroundColor(Color.TRANSPARENT)
        // The view is only built here; its load waits for onRequestMainThread.
        requestMainThread()
    }

    override fun onRequestMainThread() {
        adView!!.run {
            visibility = View.VISIBLE
            // If the visibility did not take, an Error is thrown instead of loading.
            if (visibility != View.VISIBLE)
                throw Error("Ad blocked by OS")
            loadAd()
        }
    }

    @MainThread
    override fun onAdLoaded(ad: MaxAd) {
        // MAX's own auto refresh is stopped after each load, so the view keeps the ad that the
        // bidding unit priced.
        adView?.stopAutoRefresh()
        this.ad = ad
        // Cleared so the bidding agent's onAdFailed does not pick up an error from an earlier failed load.
        error = null
        onAdLoaded()
    }

    @MainThread
    override fun onAdLoadFailed(adUnitId: String, error: MaxError?) {
        this.ad = null
        this.error = error
        onAdFailedToLoad(error?.message)
    }

    /**
     * Display and hide events need no forwarding for banners.
     */
    override fun onAdDisplayed(ad: MaxAd?) {}

    override fun onAdHidden(ad: MaxAd?) {}

    override fun onAdClicked(ad: MaxAd?) {
        onAdClicked()
    }

    override fun onAdExpanded(ad: MaxAd?) {
        refreshTimerPause = true
    }

    override fun onAdCollapsed(ad: MaxAd?) {
        refreshTimerPause = false
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError?) {
        // A display failure is reported as a load failure, with code and message joined.
        onAdFailedToLoad("${error?.code} : ${error?.message}")
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        (target as? MaxAdView)?.destroy()
    }

    override fun disposeAd() {
        super.disposeAd()
        // onDestroyMainThread above destroys the MaxAdView passed here; clearing adView makes view
        // return null afterwards.
        destroyMainThread(adView)
        adView = null
    }
}
