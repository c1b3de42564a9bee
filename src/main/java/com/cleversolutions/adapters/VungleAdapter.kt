/*
 * Mediation adapter that is also the SDK's InitCallback. prepareSettings takes the app id once,
 * initMain starts the SDK with it unless it is already running, and onSuccess or onError report
 * the result through onInitialized. Every format reads PlacementID, DEMO when absent. The banner
 * format picks its agent by size, and interstitial and rewarded share one agent class.
 */
package com.cleversolutions.adapters

import com.cleversolutions.adapters.vungle.VungleBannerAdapter
import com.cleversolutions.adapters.vungle.VungleInterstitialAdapter
import com.cleversolutions.adapters.vungle.VungleNativeAdapter
import com.cleversolutions.ads.AdSizeSpec
import com.cleversolutions.ads.mediation.AdRequestData
import com.cleversolutions.ads.mediation.BannerAgent
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.cleversolutions.ads.mediation.MediationAdapter
import com.vungle.warren.InitCallback
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException

class VungleAdapter : MediationAdapter("Vungle"), InitCallback {

    override val adapterVersion = "6.10.4.0"
    override val versionAndVerify: String
        get() = "6.10.4"

    override fun prepareSettings(info: AdRequestData) {
        if (appID.isEmpty()) appID = info.getValueOr("AppID", "DEMO", "")
    }

    override fun initMain() {
        // An SDK that is already initialized reports success at once, so init is not called twice.
        if (Vungle.isInitialized()) onInitialized(true, "")
        else Vungle.init(appID, contextService.context, this)
    }

    override fun onSuccess() {
        onInitialized(true, "")
    }

    override fun onError(exception: VungleException) {
        // localizedMessage can be null, so the fixed text keeps the reason non-null.
        onInitialized(false, exception.localizedMessage ?: "Init failed")
    }

    override fun initBanner(info: AdRequestData, size: AdSizeSpec): BannerAgent {
        // The medium rectangle is Vungle's native (MREC) ad; other sizes are banners.
        val placement: String = info.getValue("PlacementID", "DEMO")
        return if (size == AdSizeSpec.MEDIUM_RECTANGLE) VungleNativeAdapter(placement, null)
        else VungleBannerAdapter(placement, null)
    }

    override fun initInterstitial(info: AdRequestData): InterstitialAgent {
        return VungleInterstitialAdapter(info.getValue("PlacementID", "DEMO"), null)
    }

    override fun initRewarded(info: AdRequestData): InterstitialAgent {
        // Same class as interstitial; only the placement id separates the two.
        return VungleInterstitialAdapter(info.getValue("PlacementID", "DEMO"), null)
    }
}
