/*
 * Loads and plays a Vungle interstitial for one placement and optional ad markup. Vungle's
 * canPlayAd check is used both to skip redundant loads and to confirm readiness. Every load, show,
 * click and reward callback is ignored unless its placement id matches this one.
 */
package com.cleversolutions.adapters.vungle

import com.cleversolutions.ads.mediation.InterstitialAgent
import com.vungle.warren.AdConfig
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException

internal class VungleInterstitialAdapter(placement: String, adMarkup: String?) :
    InterstitialAgent(), LoadAdCallback, PlayAdCallback {

    override fun getVersionInfo(): String {
        return "6.10.4"
    }

    private val placement: String
    private val adMarkup: String?

    override fun creativeId(creativeId: String?) {
    }

    init {
        this.placement = placement
        this.adMarkup = adMarkup
    }

    override fun isAdReady(): Boolean {
        // Ready only when the base agent agrees and Vungle still holds a playable ad for this
        // placement and markup.
        return super.isAdReady() && Vungle.canPlayAd(placement, adMarkup)
    }

    // region Requesting
    override fun requestAd() {
        // An ad that Vungle can already play is reported as loaded at once, without another load
        // request.
        if (Vungle.canPlayAd(placement, adMarkup))
            onAdLoaded()
        else
            Vungle.loadAd(placement, adMarkup, AdConfig(), this)
    }

    override fun onAdLoad(placementId: String?) {
        if (placementId == placement) {
            onAdLoaded()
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

    override fun showAd() {
        // A fresh config is built for each show so that the current mute setting is applied.
        val config = AdConfig()
        config.isMuted = adSettings.isMuted
        Vungle.playAd(placement, adMarkup, config, this)
    }

    override fun onAdStart(placementId: String?) {
        if (placementId == placement) {
            onAdShown()
        }
    }

    override fun onAdEnd(placementId: String?) {
        // Closing is reported from the single-argument onAdEnd. The three-argument overload does
        // nothing.
        if (placementId == placement) {
            onAdClosed()
        }
    }

    override fun onAdEnd(placementId: String?, wasSuccessfulView: Boolean, wasCallToActionClicked: Boolean) {
    }

    override fun onAdClick(placementId: String?) {
        if (placementId == placement)
            onAdClicked()
    }

    override fun onAdRewarded(placementId: String?) {
        if (placementId == placement)
            // A rewarded callback for this placement is reported as completion.
            onAdCompleted()
    }

    override fun onAdLeftApplication(placementId: String?) {
    }

    override fun onAdViewed(placementId: String?) {
    }
    // endregion
}
