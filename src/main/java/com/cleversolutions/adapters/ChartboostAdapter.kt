/*
 * Mediation adapter that switches between two SDKs on the helium flag, which prepareSettings sets
 * from each settings label before initMain runs. The flag decides the init path, whether bidding
 * exists and which agent class each format gets. Helium agents read the Placement setting and
 * classic ones the Location setting, both defaulting to Default. Classic fullscreen agents are
 * registered with the shared callbacks object so its delegate can reach them. activeBanners is a
 * concurrent map, so entries can be added and removed from more than one thread.
 */
package com.cleversolutions.adapters

import com.chartboost_helium.sdk.c_2
import com.cleversolutions.adapters.chartboost.ChartboostBannerAgent
import com.cleversolutions.adapters.chartboost.ChartboostClassicBannerAgent
import com.cleversolutions.adapters.chartboost.ChartboostBiddingAgent
import com.cleversolutions.adapters.chartboost.ChartboostCallbacks
import com.cleversolutions.adapters.chartboost.ChartboostInitializer
import com.cleversolutions.adapters.chartboost.ChartboostInterstitialAgent
import com.cleversolutions.ads.AdSizeSpec
import com.cleversolutions.ads.bidding.BiddingAgent
import com.cleversolutions.ads.mediation.AdRequestData
import com.cleversolutions.ads.mediation.BannerAgent
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.cleversolutions.ads.mediation.MediationAdapter
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * Chartboost picks its SDK by the network's label: "Helium" loads through the Helium SDK (which
 * also bids), any other label through the classic Chartboost SDK, whose delegate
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
    private var helium = false

    /** Helium bids, so it starts with the mediation, before the first auction. */
    override val isEarlyInit: Boolean
        get() = helium

    override fun prepareSettings(info: AdRequestData) {
        // Reset on every call, so the last settings seen decide the SDK for all later init calls.
        helium = info.label == "Helium"
        // The ids are read only while either one is empty, so both are refreshed together and a
        // pair once set stays put.
        if (appID.isEmpty() || appSignature.isEmpty()) {
            appID = info.getValueOr("AppID", "DEMO", "")
            appSignature = info.getValueOr("AppSignature", "DEMO", "")
        }
    }

    override fun initMain() {
        if (helium) {
            ChartboostInitializer(this).run()
        } else {
            // Set before startWithAppId, so the callbacks object is in place when the SDK starts
            // calling it.
            c_2.setDelegate(callbacks)
            c_2.startWithAppId(contextService.activity, appID, appSignature)
        }
    }

    override fun initBidding(type: Int, info: AdRequestData, size: AdSizeSpec?): BiddingAgent? {
        // Only Helium bids; asking the classic path for a bidding agent throws NotImplementedError
        // instead of returning null.
        if (!helium) throw NotImplementedError()
        return ChartboostBiddingAgent(type, info, info.getValue("Placement", "Default"), this)
    }

    override fun initBanner(info: AdRequestData, size: AdSizeSpec): BannerAgent {
        return if (helium) ChartboostBannerAgent(info.getValue("Placement", "Default"), this)
        else ChartboostClassicBannerAgent(info.getValue("Location", "Default"), this)
    }

    override fun initInterstitial(info: AdRequestData): InterstitialAgent = initFullscreen(info, 2)

    override fun initRewarded(info: AdRequestData): InterstitialAgent = initFullscreen(info, 4)

    /**
     * type is 2 for interstitial and 4 for rewarded, as passed by initInterstitial and
     * initRewarded.
     */
    private fun initFullscreen(info: AdRequestData, type: Int): InterstitialAgent {
        if (helium) return ChartboostInterstitialAgent(info.getValue("Placement", "Default"), type)
        // also adds the agent to callbacks before returning it, so it is registered before any
        // load starts.
        return ChartboostCallbacks.ChartboostFullscreenAgent(info.getValue("Location", "Default"), type)
            .also { callbacks.addAgent(it) }
    }
}
