/*
 * Loads AppLovin banner ads through the SDK ad service and renders each one into an AppLovinAdView
 * that is built on the first successful load. requestAd starts a load by zone or by size, and the
 * SDK answers through adReceived or failedToReceiveAd; clicks arrive through adClicked. The view
 * is shared state: a load failure and disposeAd both destroy it on the main thread and clear it,
 * so the next successful load builds a new one.
 */
package com.cleversolutions.adapters.applovin

import android.view.View
import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.cleversolutions.ads.mediation.BannerAgent

internal class AppLovinBannerAd(private val zone: String, private val sdk: AppLovinSdk)
    : BannerAgent(), AppLovinAdClickListener, AppLovinAdLoadListener {
    override var view: AppLovinAdView? = null

    /**
     * Index 0 gives BANNER and 1 gives LEADER; any other index throws, and inside adReceived that
     * is caught and reported as a load failure.
     */
    private val adSize: AppLovinAdSize
        get() {
            return when (loadedSizeIndex) {
                0 -> AppLovinAdSize.BANNER
                1 -> AppLovinAdSize.LEADER
                else -> throw Exception("Wrong size")
            }
        }

    override fun getVersionInfo(): String {
        return AppLovinSdk.VERSION
    }

    override fun adClicked(ad: AppLovinAd) {
        onAdClicked()
    }

    override fun adReceived(ad: AppLovinAd?) {
        if (ad === null)
            onAdFailedToLoad("Ad lost view")
        else try {
            var view: AppLovinAdView? = view
            if (view === null) {
                view = AppLovinAdView(sdk, adSize, context)
                view.setAdClickListener(this)
                view.layoutParams = createLayoutParams()
                this.view = view
                view.visibility = View.VISIBLE
                // The visibility is read back after setting it; if it did not take, the load fails
                // with a 360 second refresh delay, and onAdFailedToLoad destroys the view just
                // made.
                if (view.visibility != View.VISIBLE) {
                    onAdFailedToLoad("Ad blocked by OS", 360.0f)
                    return
                }
            }
            view.renderAd(ad)
            onAdLoaded()
        } catch (e: Throwable) {
            onAdFailedToLoad(e.toString())
        }
    }

    override fun requestAd() {
        // An empty zone loads by size alone; otherwise the zone id is used and adSize is not read.
        if (zone.isEmpty())
            sdk.adService.loadNextAd(adSize, this)
        else
            sdk.adService.loadNextAdForZoneId(zone, this)
    }

    override fun failedToReceiveAd(errorCode: Int) {
        AppLovinErrorReporter.reportLoadError(this, errorCode)
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        (target as? AppLovinAdView)?.destroy()
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(view)
        view = null
    }

    override fun resume() {
        super.resume()
        // Skipped when there is no view, for example after disposeAd or a failed load.
        view?.resume()
    }

    override fun pause() {
        // The view is paused before the base class, the reverse of the order in resume.
        view?.pause()
        super.pause()
    }

    override fun onAdFailedToLoad(message: String?, refreshInSec: Float) {
        // The view is dropped on every failure, including the blocked-visibility case, so a later
        // adReceived creates a fresh one.
        destroyMainThread(view)
        view = null
        super.onAdFailedToLoad(message, refreshInSec)
    }
}
