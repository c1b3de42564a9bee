/*
 * Connects the Kidoz SDK to the mediation framework: an app ID and token are taken from the
 * settings JSON, and verifyError checks them. initMain registers this object on the default
 * EventBus, then either reports success at once or starts SDK initialization. Events from the SDK
 * reach onHandleEvent, which reports the result through onInitialized, while banner, interstitial
 * and rewarded requests each get a Kidoz agent.
 */
package com.cleversolutions.adapters

import androidx.annotation.Keep

import com.cleversolutions.adapters.kidoz.KidozBannerAgent
import com.cleversolutions.adapters.kidoz.KidozDebug
import com.cleversolutions.adapters.kidoz.KidozFullscreenAgent
import com.cleversolutions.ads.AdSizeSpec
import com.cleversolutions.ads.mediation.AdRequestData
import com.cleversolutions.ads.mediation.BannerAgent
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.cleversolutions.ads.mediation.MediationAdapter
import com.kidoz.sdk.api.KidozSDK
import com.kidoz.sdk.api.interfaces.a_2

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class KidozAdapter : MediationAdapter("Kidoz"), a_2 {

    override val adapterVersion = "8.9.7.0"
    override val requiredVersion = ""
    /**
     * Returns an empty string when all checks pass; the checks run in order, so with a valid ID
     * and token an app ID of "12a" fails only at toLong.
     */
    override val verifyError: String
        get() = when {
            appID.isEmpty() -> "App Id is empty"
            token.let { it.isEmpty() || it.length > 48 } -> "App Token must have 1-48 size"
            else -> try {
                appID.toLong()
                ""
            } catch (e: NumberFormatException) {
                "App Id must be an integer"
            }
        }
    override val versionAndVerify: String
        get() = KidozSDK.getSDKVersion()

    private var token = ""

    override fun prepareSettings(info: AdRequestData) {
        // Both values are reread if either is empty, but once both are set later requests leave
        // them unchanged.
        if (appID.isEmpty() || token.isEmpty()) {
            info.getSettingsJson().apply {
                appID = optString("AppID", "")
                token = optString("Token", "")
            }
        }
    }

    override fun onDebugModeChanged(enabled: Boolean) {
        com.kidoz.sdk.api.general.utils.a_2.a(enabled)
        KidozDebug.enabled = enabled
        KidozSDK.setLoggingEnabled(enabled)
    }

    override fun initMain() {
        contextService.activity.apply {
            onDebugModeChanged(settings.debugMode)
            // Registering before initialize lets events posted during initialization reach
            // onHandleEvent.
            EventBus.getDefault().register(this@KidozAdapter)
            if (KidozSDK.isInitialised()) onInitSuccess()
            else KidozSDK.initialize(this, appID, token)
        }
    }

    override fun initBanner(info: AdRequestData, size: AdSizeSpec): BannerAgent {
        // Sizes narrower than 320 or lower than 50 throw NotImplementedError, so a 300x250 request
        // fails on its width.
        if (size.height < 50 || size.width < 320) throw NotImplementedError()
        return KidozBannerAgent()
    }

    override fun initInterstitial(info: AdRequestData): InterstitialAgent {
        return KidozFullscreenAgent(com.kidoz.sdk.api.a_2.a_3.INTERSTITIAL)
    }

    override fun initRewarded(info: AdRequestData): InterstitialAgent {
        return KidozFullscreenAgent(com.kidoz.sdk.api.a_2.a_3.REWARDED_VIDEO)
    }

    @Keep
    @Subscribe
    fun onHandleEvent(event: com.kidoz.sdk.api.general.d_2) {
        // Codes other than 1, 2 and 3 are ignored and report nothing.
        when (event.c()) {
            1 -> onInitSuccess()
            2 -> onInitError("No server result")
            3 -> onInitError("Validation exception")
        }
    }

    override fun onInitSuccess() {
        onInitialized(true, "")
    }

    override fun onInitError(error: String) {
        onInitialized(false, error)
    }
}
