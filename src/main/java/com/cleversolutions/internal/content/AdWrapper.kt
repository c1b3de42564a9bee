/*
 * Wraps an AdInfo for the user's onShown, passing type, accuracy and network through but reporting
 * cpm at 90%, so 2.0 becomes 1.8, or 0.0 when priceAccuracy is 2.
 */
package com.cleversolutions.internal.content

import com.cleversolutions.ads.AdInfo
import com.cleversolutions.ads.AdType

internal class AdWrapper(private val internalAd: AdInfo) : AdInfo {

    override val adType: AdType
        get() = internalAd.adType

    override val priceAccuracy: Int
        get() = internalAd.priceAccuracy

    override val cpm: Double
        get() {
            if (internalAd.priceAccuracy == 2) return 0.0
            return internalAd.cpm * 0.9
        }

    override val network: String?
        get() = internalAd.network
}
