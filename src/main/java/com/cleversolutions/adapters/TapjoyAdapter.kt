/*
 * Mediation adapter that is also the SDK's connect listener. initMain connects with the SDKKey
 * setting, and the two callbacks turn the result into onInitialized. Interstitial and rewarded
 * share one agent class and differ only in their Placement defaults.
 */
package com.cleversolutions.adapters

import com.cleversolutions.adapters.tapjoy.TapjoyInterstitialAdapter
import com.cleversolutions.ads.mediation.AdRequestData
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.cleversolutions.ads.mediation.MediationAdapter
import com.tapjoy.TJConnectListener
import com.tapjoy.Tapjoy

class TapjoyAdapter : MediationAdapter("Tapjoy"), TJConnectListener {

    override val adapterVersion = "12.10.0.0"
    override val versionAndVerify: String
        get() = Tapjoy.getVersion()

    override fun prepareSettings(info: AdRequestData) {
        if (appID.isEmpty()) appID = info.getValueOr("SDKKey", "DEMO", "")
    }

    override fun initMain() {
        // An SDK connected earlier reports success at once, with no second connect.
        if (Tapjoy.isConnected()) onInitialized(true, "")
        else Tapjoy.connect(contextService.context, appID, this)
    }

    override fun onConnectSuccess() {
        onInitialized(true, "")
    }

    override fun onConnectFailure() {
        onInitialized(false, "Connect failed")
    }

    override fun initInterstitial(info: AdRequestData): InterstitialAgent {
        return TapjoyInterstitialAdapter(info.getValue("Placement", "Interstitial"))
    }

    override fun initRewarded(info: AdRequestData): InterstitialAgent {
        return TapjoyInterstitialAdapter(info.getValue("Placement", "Rewarded"))
    }
}
