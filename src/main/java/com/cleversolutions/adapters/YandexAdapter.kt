/*
 * Mediation adapter where each format builds its agent from the BlockID setting alone, with a
 * different default id per format and no other arguments. Settings and init come from
 * MediationAdapter.
 */
package com.cleversolutions.adapters

import com.cleversolutions.adapters.yandex.YaBannerAgent
import com.cleversolutions.adapters.yandex.YaInterstitialAgent
import com.cleversolutions.adapters.yandex.YaRewardedAgent
import com.cleversolutions.ads.AdSizeSpec
import com.cleversolutions.ads.mediation.AdRequestData
import com.cleversolutions.ads.mediation.BannerAgent
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.cleversolutions.ads.mediation.MediationAdapter
import com.yandex.mobile.ads.common.MobileAds

class YandexAdapter : MediationAdapter("Yandex") {

    override val adapterVersion = "5.10.0.0"
    override val versionAndVerify: String
        get() = MobileAds.getLibraryVersion()

    override fun initBanner(info: AdRequestData, size: AdSizeSpec): BannerAgent {
        return YaBannerAgent(info.getValue("BlockID", "R-M-DEMO-320x50"))
    }

    override fun initInterstitial(info: AdRequestData): InterstitialAgent {
        return YaInterstitialAgent(info.getValue("BlockID", "R-M-DEMO-interstitial"))
    }

    override fun initRewarded(info: AdRequestData): InterstitialAgent {
        return YaRewardedAgent(info.getValue("BlockID", "R-M-DEMO-rewarded-client-side-rtb"))
    }
}
