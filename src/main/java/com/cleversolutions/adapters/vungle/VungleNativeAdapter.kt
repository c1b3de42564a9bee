/*
 * Shows a Vungle MREC native ad through the banner agent. The ad loads muted at the VUNGLE_MREC
 * size. On load, the adapter keeps the native ad and creates an empty container as the agent's
 * view. The rendered native view is attached only in resume and removed again in pause. Callbacks
 * from other placements are ignored, and disposeAd finishes display of the native ad on the main
 * thread.
 */
package com.cleversolutions.adapters.vungle

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.cleversolutions.ads.mediation.BannerAgent
import com.vungle.warren.AdConfig
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.VungleNativeAd
import com.vungle.warren.error.VungleException

internal class VungleNativeAdapter(placement: String, adMarkup: String?) :
    BannerAgent(), LoadAdCallback, PlayAdCallback {

    override fun getVersionInfo(): String {
        return "6.10.4"
    }

    override fun creativeId(creativeId: String?) {
    }

    override var view: RelativeLayout? = null

    private var nativeAd: VungleNativeAd? = null
    private val placement: String
    private val adMarkup: String?

    init {
        this.placement = placement
        this.adMarkup = adMarkup
    }

    private fun createAdConfig(): AdConfig {
        val config = AdConfig()
        // The same config is used both for loading and for fetching the native ad, so both use the
        // MREC size and start muted.
        config.isMuted = true
        config.adSize = AdConfig.AdSize.VUNGLE_MREC
        return config
    }

    private fun handleLoadedAd(placementId: String?) {
        if (placementId != placement) {
            warning("Loaded wrong Ad format placement: $placementId")
            return
        }
        // A missing native ad or native view ends in a load failure, and nativeAd is left
        // unchanged in that case.
        val ad = Vungle.getNativeAd(placement, adMarkup, createAdConfig(), this)
            ?: return onAdFailedToLoad("Native ad is null")
        // Set the View
        val adView = ad.renderNativeView() ?: return onAdFailedToLoad("Native view is null")
        nativeAd = ad
        ad.setAdVisibility(true)
        val adParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        adParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
        // These centering rules go on the view rendered here. The view added in resume comes from
        // a separate renderNativeView call.
        adView.layoutParams = adParams
        // Submit the view
        val container = RelativeLayout(context)
        // The container itself takes the agent's layout params and stays empty until resume.
        container.layoutParams = createLayoutParams()
        this.view = container
        onAdLoaded()
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(nativeAd)
        nativeAd = null
    }

    // region Requesting
    override fun requestAd() {
        Vungle.loadAd(placement, adMarkup, createAdConfig(), this)
    }

    override fun onAdLoad(placementId: String?) {
        try {
            // Any exception while building the native ad or its container becomes a load failure
            // carrying the exception text.
            handleLoadedAd(placementId)
        } catch (ex: Throwable) {
            onAdFailedToLoad(ex.toString())
        }
    }

    override fun onError(placementId: String?, e: VungleException?) {
        if (placementId != placement) return
        // Code 8 is only logged, not reported as a load failure
        val reason: String? = if (e == null) "Unknown error" else when (e.exceptionCode) {
            VungleException.NO_SERVE -> "No Fill"
            8 -> return log(e.localizedMessage!!)
            VungleException.PLACEMENT_NOT_FOUND -> return onAdFailedToLoad("Placement not found", 500f)
            else -> e.localizedMessage
        }
        onAdFailedToLoad(reason)
    }

    override fun pause() {
        super.pause()
        // Detaching on pause pairs with resume, which adds the rendered view again.
        view?.removeAllViews()
    }

    override fun resume() {
        super.resume()
        // Requires a completed load: if view or nativeAd is null, these non-null assertions throw.
        val container = view!!
        val ad = nativeAd!!
        container.addView(ad.renderNativeView())
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is VungleNativeAd) {
            // Native ads are finished rather than destroyed, and only when the target passed to
            // destroyMainThread is a VungleNativeAd.
            target.finishDisplayingAd()
        }
    }

    override fun onAdStart(placementId: String?) {
    }

    override fun onAdEnd(placementId: String?) {
    }

    override fun onAdEnd(placementId: String?, wasSuccessfulView: Boolean, wasCallToActionClicked: Boolean) {
    }

    override fun onAdClick(placementId: String?) {
        if (placementId == placement)
            onAdClicked()
    }

    override fun onAdRewarded(placementId: String?) {
    }

    override fun onAdLeftApplication(placementId: String?) {
    }

    override fun onAdViewed(placementId: String?) {
    }
    // endregion
}
