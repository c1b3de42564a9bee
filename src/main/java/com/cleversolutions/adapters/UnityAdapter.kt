/*
 * Mediation adapter where each format builds an agent from the PlacementID setting, with a
 * different default per format: banner, video, rewardedVideo. Interstitial and rewarded share one
 * agent class and differ only in that id. There is no settings or init override, so setup is
 * whatever MediationAdapter does.
 */
package com.cleversolutions.adapters

import com.cleversolutions.adapters.unity.UnityBannerAdapter
import com.cleversolutions.adapters.unity.UnityInterstitialAdapter
import com.cleversolutions.ads.AdSizeSpec
import com.cleversolutions.ads.mediation.AdRequestData
import com.cleversolutions.ads.mediation.BannerAgent
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.cleversolutions.ads.mediation.MediationAdapter
import com.unity3d.services.core.properties.SdkProperties

class UnityAdapter : MediationAdapter("Unity") {

    override val adapterVersion = "4.4.1.0"
    override val versionAndVerify: String
        get() = SdkProperties.getVersionName()

    override fun initBanner(info: AdRequestData, size: AdSizeSpec): BannerAgent {
        return UnityBannerAdapter(info.getValue("PlacementID", "banner"))
    }

    override fun initInterstitial(info: AdRequestData): InterstitialAgent {
        return UnityInterstitialAdapter(info.getValue("PlacementID", "video"))
    }

    override fun initRewarded(info: AdRequestData): InterstitialAgent {
        return UnityInterstitialAdapter(info.getValue("PlacementID", "rewardedVideo"))
    }
}
