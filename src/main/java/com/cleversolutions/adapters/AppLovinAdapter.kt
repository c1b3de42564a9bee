/*
 * Builds banners only, each for the ZoneID setting, falling back to an empty string, and gives
 * each agent the sdk held by AppLovinSdkAdapter, which also handles setup.
 */
package com.cleversolutions.adapters

import com.cleversolutions.adapters.applovin.AppLovinBannerAd
import com.cleversolutions.adapters.applovin.AppLovinSdkAdapter
import com.cleversolutions.ads.AdSizeSpec
import com.cleversolutions.ads.mediation.AdRequestData
import com.cleversolutions.ads.mediation.BannerAgent

/**
 * AppLovin's own ads: banners from its ad service, by zone.
 */
class AppLovinAdapter : AppLovinSdkAdapter("AppLovin") {

    override fun initBanner(info: AdRequestData, size: AdSizeSpec): BannerAgent {
        return AppLovinBannerAd(info.getValueOr("ZoneID", "", ""), sdk)
    }
}
