/*
 * Mediation adapter for the network whose SDK is AdColony. prepareSettings reads the app,
 * publisher and SSP ids from the network settings once, initMain configures the SDK with the app
 * id, and the init methods build one agent per zone. Bidding agents get this adapter, so they can
 * read the publisher id, the SSP id and collectedSignals. The banner and fullscreen agents built
 * here get no markup and load by zone alone. A missing ZoneID falls back to DEMO.
 */
package com.cleversolutions.adapters

import com.adcolony.sdk.AdColony
import com.cleversolutions.adapters.adcolony.AdColonyBannerAgent
import com.cleversolutions.adapters.adcolony.AdColonyBidding
import com.cleversolutions.adapters.adcolony.AdColonyInterstitialAgent
import com.cleversolutions.ads.AdSizeSpec
import com.cleversolutions.ads.bidding.BiddingAgent
import com.cleversolutions.ads.mediation.AdRequestData
import com.cleversolutions.ads.mediation.BannerAgent
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.cleversolutions.ads.mediation.MediationAdapter

class AdColonyAdapter : MediationAdapter("AdColony") {

    override val adapterVersion = "4.8.0.0"
    override val versionAndVerify: String
        get() = AdColony.getSDKVersion()

    /** The publisher id and the SSP id of the bid requests. */
    var appPublisherId = ""
        private set
    var sspId = ""
        private set

    val collectedSignals: String
        get() = AdColony.collectSignals()

    override fun prepareSettings(info: AdRequestData) {
        // Guarded on an empty appID, so the first settings win: later calls keep all three ids
        // even when their values differ.
        if (appID.isEmpty()) {
            appID = info.getValueOr("AppID", "DEMO", "")
            appPublisherId = info.getValueOr("PublisherID", "", "")
            sspId = info.getValueOr("SspID", "", "")
        }
    }

    override fun initMain() {
        // configure reports success as a boolean; false becomes a failed init with the given
        // reason.
        if (AdColony.configure(contextService.activity, appID)) onInitialized(true, "")
        else onInitialized(false, "App ID is empty")
    }

    override fun initBidding(type: Int, info: AdRequestData, size: AdSizeSpec?): BiddingAgent? {
        return AdColonyBidding(type, info, info.getValue("ZoneID", "DEMO"), this, size)
    }

    override fun initBanner(info: AdRequestData, size: AdSizeSpec): BannerAgent {
        return AdColonyBannerAgent(info.getValue("ZoneID", "DEMO"), null)
    }

    override fun initInterstitial(info: AdRequestData): InterstitialAgent {
        return AdColonyInterstitialAgent(info.getValue("ZoneID", "DEMO"), false, null)
    }

    override fun initRewarded(info: AdRequestData): InterstitialAgent {
        return AdColonyInterstitialAgent(info.getValue("ZoneID", "DEMO"), true, null)
    }
}
