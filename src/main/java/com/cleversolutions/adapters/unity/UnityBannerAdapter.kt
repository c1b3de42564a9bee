/*
 * Adapts a Unity Ads banner placement to the banner agent. A BannerView sized from the agent's
 * size is created on the main thread and reused across requests. It is discarded whenever loading
 * fails or the ad is disposed. Unity's listener callbacks are mapped onto the agent's loaded,
 * failed and clicked reports.
 */
package com.cleversolutions.adapters.unity

import com.cleversolutions.ads.mediation.BannerAgent
import com.unity3d.services.banners.BannerErrorCode
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import com.unity3d.services.core.properties.ClientProperties
import com.unity3d.services.core.properties.SdkProperties

class UnityBannerAdapter(placement: String) : BannerAgent(), BannerView.IListener {

    override fun getVersionInfo(): String {
        return SdkProperties.getVersionName()
    }

    override var view: BannerView? = null

    private val placementId: String

    init {
        this.placementId = placement
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(view)
        view = null
    }

    // region Requesting
    override fun requestAd() {
        // A banner that is already ready is reported at once without a new load. Otherwise the
        // load runs on the main thread.
        if (isAdReady()) {
            onAdLoaded()
        } else {
            requestMainThread()
            super.requestAd()
        }
    }

    override fun onRequestMainThread() {
        var banner = view
        // An existing view is reused when present, and the listener is reassigned on every request
        // either way.
        if (banner == null) {
            banner = BannerView(this.findActivity(), placementId, UnityBannerSize(
                size.width, size.height
            ))
            view = banner
        }
        banner.listener = this
        banner.load()
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is BannerView) {
            target.destroy()
        }
    }

    override fun onBannerLoaded(bannerAdView: BannerView?) {
        onAdLoaded()
    }

    override fun onBannerFailedToLoad(bannerAdView: BannerView?, errorInfo: BannerErrorInfo?) {
        // A failed view is destroyed and cleared so the next request builds a new BannerView. No
        // fill is reported with a fixed message, and other codes are reported with their name and
        // message.
        destroyMainThread(view)
        view = null
        if (errorInfo == null) {
            onAdFailedToLoad("Unknown error")
        } else {
            if (errorInfo.errorCode == BannerErrorCode.NO_FILL) {
                onAdFailedToLoad("No Fill")
            } else {
                onAdFailedToLoad("${errorInfo.errorCode.name}: ${errorInfo.errorMessage}", 120f)
            }
        }
    }

    override fun onBannerClick(view: BannerView?) {
        onAdClicked()
    }

    override fun onBannerLeftApplication(view: BannerView?) {
    }

    override fun resume() {
        ClientProperties.setActivity(findActivity())
        super.resume()
    }

    // endregion
}
