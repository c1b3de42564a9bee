/*
 * Base of the AppLovin-family adapters. It reports the SDK version as versionAndVerify and
 * resolves sdk through AppLovinSdk.getInstance with the adapter's context on every read.
 */
package com.cleversolutions.adapters.applovin

import com.applovin.sdk.AppLovinSdk
import com.cleversolutions.ads.mediation.MediationAdapter

/**
 * What the AppLovin and MAX adapters share: the one AppLovin SDK instance of the app.
 */
abstract class AppLovinSdkAdapter(net: String) : MediationAdapter(net) {

    override val adapterVersion = "11.4.2.0"
    override val versionAndVerify: String
        get() = AppLovinSdk.VERSION

    val sdk: AppLovinSdk
        get() = AppLovinSdk.getInstance(contextService.context)
}
