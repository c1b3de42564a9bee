package com.cleversolutions.adapters

import com.chartboost_helium.sdk.c_2
import com.cleversolutions.adapters.chartboost.ChartboostBannerAgent2
import com.cleversolutions.adapters.chartboost.ChartboostCallbacks
import com.cleversolutions.ads.AdSizeSpec
import com.cleversolutions.ads.mediation.AdRequestData
import com.cleversolutions.ads.mediation.BannerAgent
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.cleversolutions.ads.mediation.MediationAdapter
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * Chartboost: the waterfall loads through the classic Chartboost SDK, whose delegate
 * (ChartboostCallbacks) routes each location to its agent.
 */
class ChartboostAdapter : MediationAdapter("Chartboost") {

    override val adapterVersion = "8.4.3.0"
    override val versionAndVerify: String
        get() = c_2.h()

    /** The live banner agent of each location or placement. */
    val activeBanners: MutableMap<String, WeakReference<BannerAgent>> = ConcurrentHashMap()

    var appSignature = ""
        private set

    private val callbacks = ChartboostCallbacks(this)

    override fun prepareSettings(info: AdRequestData) {
        if (appID.isEmpty() || appSignature.isEmpty()) {
            appID = info.getValueOr("AppID", "DEMO", "")
            appSignature = info.getValueOr("AppSignature", "DEMO", "")
        }
    }

    override fun initMain() {
        c_2.setDelegate(callbacks)
        c_2.startWithAppId(contextService.activity, appID, appSignature)
    }

    override fun initBanner(info: AdRequestData, size: AdSizeSpec): BannerAgent {
        return ChartboostBannerAgent2(info.getValue("Location", "Default"), this)
    }

    override fun initInterstitial(info: AdRequestData): InterstitialAgent {
        return ChartboostCallbacks.ChartboostFullscreenAgent(info.getValue("Location", "Default"), 2)
            .also { callbacks.addAgent(it) }
    }

    override fun initRewarded(info: AdRequestData): InterstitialAgent {
        return ChartboostCallbacks.ChartboostFullscreenAgent(info.getValue("Location", "Default"), 4)
            .also { callbacks.addAgent(it) }
    }
}
