/*
 * Base for the MAX fullscreen agents built by AppLovinBiddingAd: it receives MAX ad events and
 * forwards them to the InterstitialAgent callbacks. Load events store the ad and error that the
 * bidding unit reads when it prices or rejects the bid. network and identifier come from the
 * matched unitInfo when set, otherwise from the bidding unit's network.
 */
package com.cleversolutions.adapters.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.sdk.AppLovinSdk
import com.cleversolutions.ads.mediation.AdRequestData
import com.cleversolutions.ads.mediation.InterstitialAgent

internal abstract class AppLovinFullscreenAd(protected val unit: AppLovinBiddingAd)
    : InterstitialAgent(), MaxAdListener, AppLovinBiddingAd.AppLovinAgent {
    override var ad: MaxAd? = null
    override var error: MaxError? = null
    override var unitInfo: AdRequestData? = null

    override fun getVersionInfo(): String {
        return AppLovinSdk.VERSION
    }

    override val network: String
        get() = unitInfo?.net ?: unit.network

    override fun getIdentifier(): String {
        return unitInfo?.uniqueID ?: unit.network
    }

    override fun onAdLoaded(ad: MaxAd) {
        this.ad = ad
        // Cleared so the bidding unit's onAdFailed cannot read an error from an earlier failed
        // load.
        error = null
        onAdLoaded()
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError?) {
        // The ad is dropped on failure so onAdLoaded of the bidding agent cannot price an old ad.
        this.ad = null
        this.error = error
        onAdFailedToLoad(error?.message)
    }

    override fun onAdDisplayed(ad: MaxAd?) {
        onAdShown()
    }

    override fun onAdHidden(ad: MaxAd?) {
        onAdClosed()
    }

    override fun onAdClicked(ad: MaxAd?) {
        onAdClicked()
    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        // Code and message are joined into one text; either may print as null.
        showFailed("${error?.code} : ${error?.message}")
    }
}
