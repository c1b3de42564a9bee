/*
 * Loads a Vungle banner for one placement and optional ad markup, but defers attaching and
 * rendering it. On load, the banner is fetched and kept alongside an empty RelativeLayout
 * container that becomes the agent's view, and a pending flag is set. The next resume adds the
 * banner to the container and renders it. Errors and clicks are filtered to this placement, and
 * disposeAd destroys the banner on the main thread.
 */
package com.cleversolutions.adapters.vungle

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.cleversolutions.ads.mediation.BannerAgent
import com.vungle.warren.AdConfig
import com.vungle.warren.BannerAdConfig
import com.vungle.warren.Banners
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.VungleBanner
import com.vungle.warren.error.VungleException

internal class VungleBannerAdapter(placement: String, adMarkup: String?) :
    BannerAgent(), LoadAdCallback, PlayAdCallback {

    override fun getVersionInfo(): String {
        return "6.10.4"
    }

    override fun creativeId(creativeId: String?) {
    }

    override var view: RelativeLayout? = null

    private val placement: String
    private val adMarkup: String?
    private var banner: VungleBanner? = null
    /**
     * True between a successful load and the first resume that renders the banner, so repeated
     * resumes do not add the banner twice.
     */
    private var renderPending = false

    init {
        this.placement = placement
        this.adMarkup = adMarkup
    }

    private fun createAdConfig(): BannerAdConfig {
        // Maps the loaded size index to a Vungle size: 0 is BANNER, 1 is BANNER_LEADERBOARD, and
        // any other index falls back to BANNER_SHORT.
        val size: AdConfig.AdSize = when (this.loadedSizeIndex) {
            0 -> AdConfig.AdSize.BANNER
            1 -> AdConfig.AdSize.BANNER_LEADERBOARD
            else -> AdConfig.AdSize.BANNER_SHORT
        }
        return BannerAdConfig(size)
    }

    private fun handleLoadedAd(placementId: String?) {
        // A load for another placement is ignored with only a warning, so no loaded or failed
        // report is sent for it.
        if (placementId != placement) {
            warning("Loaded wrong Ad format placement: $placementId")
            return
        }
        // Set the View
        val ad = Banners.getBanner(placement, adMarkup, createAdConfig(), this)
        // Assigned before the null check, so a missing banner also clears any earlier one.
        banner = ad
        if (ad == null) return onAdFailedToLoad("Banner view is null")
        // Render the banner only in the resumed state, from resume()
        ad.disableLifeCycleManagement(true)

        val container = RelativeLayout(context)
        container.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        this.view = container
        renderPending = true
        onAdLoaded()
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(banner)
        view = null
        banner = null
    }

    // region Requesting
    override fun requestAd() {
        Banners.loadBanner(placement, adMarkup, createAdConfig(), this)
    }

    override fun onAdLoad(placementId: String?) {
        try {
            // Any exception thrown while building the banner or its container becomes a load
            // failure carrying the exception text.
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

    override fun resume() {
        super.resume()
        if (banner != null && renderPending) {
            // Relies on view being set whenever banner is, which handleLoadedAd ensures by
            // assigning the container only after a non-null banner.
            val container = view!!
            banner!!.setAdVisibility(true)
            banner!!.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            container.addView(banner)
            banner!!.renderAd()
            renderPending = false
        }
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is VungleBanner) {
            target.destroyAd()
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
