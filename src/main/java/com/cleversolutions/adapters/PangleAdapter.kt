/*
 * Mediation adapter with no bidding and no settings or init override, so it offers only the three
 * formats built here. Each reads the UnitID setting, DEMO by default, and passes null as the
 * agent's second argument. The SDK version is read from the ad manager every time versionAndVerify
 * is read.
 */
package com.cleversolutions.adapters

import com.bytedance.sdk.openadsdk.TTAdSdk
import com.cleversolutions.adapters.pangle.PangleBannerAdapter
import com.cleversolutions.adapters.pangle.PangleFullScreenVideoAdapter
import com.cleversolutions.adapters.pangle.PangleRewardVideoAdapter
import com.cleversolutions.ads.AdSizeSpec
import com.cleversolutions.ads.mediation.AdRequestData
import com.cleversolutions.ads.mediation.BannerAgent
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.cleversolutions.ads.mediation.MediationAdapter

class PangleAdapter : MediationAdapter("Pangle") {

    override val adapterVersion = "4.3.0.9"
    override val versionAndVerify: String
        get() = TTAdSdk.getAdManager().sdkVersion

    override fun initBanner(info: AdRequestData, size: AdSizeSpec): BannerAgent {
        return PangleBannerAdapter(info.getValue("UnitID", "DEMO"), null)
    }

    override fun initInterstitial(info: AdRequestData): InterstitialAgent {
        return PangleFullScreenVideoAdapter(info.getValue("UnitID", "DEMO"), null)
    }

    override fun initRewarded(info: AdRequestData): InterstitialAgent {
        return PangleRewardVideoAdapter(info.getValue("UnitID", "DEMO"), null)
    }
}
