/*
 * Wraps one Helium fullscreen ad, an interstitial or a rewarded ad chosen by type when the agent
 * is built, and reports its lifecycle through InterstitialAgent. The agent listens for both ad
 * kinds itself. Each callback first compares its placement with the ad's name and ignores the
 * others. requestAd clears the stored price before loading and didReceiveWinningBid sets it, so
 * getPrice gives the winning bid of the current load or null.
 */
package com.cleversolutions.adapters.chartboost

import com.chartboost.heliumsdk.ad.HeliumAd
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.ad.HeliumInterstitialAd
import com.chartboost.heliumsdk.ad.HeliumInterstitialAdListener
import com.chartboost.heliumsdk.ad.HeliumRewardedAd
import com.chartboost.heliumsdk.ad.HeliumRewardedAdListener
import com.chartboost_helium.sdk.c_2
import com.cleversolutions.ads.mediation.InterstitialAgent

class ChartboostInterstitialAgent(placement: String, type: Int)
    : InterstitialAgent(), HeliumInterstitialAdListener, HeliumRewardedAdListener {
    // Type 2 loads an interstitial, any other type a rewarded ad
    private val ad: HeliumAd = if (type == 2) {
        HeliumInterstitialAd(placement, this)
    } else {
        HeliumRewardedAd(placement, this)
    }
    private var price: Double? = null

    override fun isAdReady(): Boolean {
        // Both the base check and the ad's readyToShow must report true.
        return super.isAdReady() && ad.readyToShow() == true
    }

    override fun getVersionInfo(): String =
        c_2.h()

    override fun requestAd() {
        this.price = null
        ad.load()
    }

    override fun showAd() {
        ad.show()
    }

    override fun didCache(placement: String, error: HeliumAdError?) {
        if (placement != ad.getPlacementName()) return
        if (error == null) {
            onAdLoaded()
        } else {
            onAdFailedToLoad(error.getMessage())
        }
    }

    override fun didShow(placement: String, error: HeliumAdError?) {
        if (placement != ad.getPlacementName()) return
        if (error == null) {
            onAdShown()
        } else {
            // A failed show calls showFailed in place of onAdShown.
            showFailed(error.getMessage())
        }
    }

    override fun didClose(placement: String, error: HeliumAdError?) {
        if (placement != ad.getPlacementName()) return
        if (error == null) {
            onAdClosed()
        } else {
            // A close with an error only logs a warning, and onAdClosed is not called.
            warning(error.getMessage())
        }
    }

    override fun didReceiveReward(placement: String, label: String?) {
        if (placement != ad.getPlacementName()) return
        // The reward label is ignored; any reward for this placement calls onAdCompleted.
        onAdCompleted()
    }

    override fun didReceiveWinningBid(placement: String, bid: HashMap<String, String>) {
        if (placement != ad.getPlacementName()) return
        // A missing "price" key or text that does not parse leaves price null; "0.8" gives 0.8.
        price = bid["price"]?.toDoubleOrNull()
    }

    fun clearLoadedAd() {
        ad.clearLoaded()
    }

    fun getPrice(): Double? {
        return price
    }
}
