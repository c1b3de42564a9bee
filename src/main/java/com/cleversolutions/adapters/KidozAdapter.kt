package com.cleversolutions.adapters

import androidx.annotation.Keep

import com.cleversolutions.adapters.kidoz.b_2
import com.cleversolutions.ads.d_2
import com.cleversolutions.ads.mediation.g_2
import com.cleversolutions.ads.mediation.i_2
import com.cleversolutions.ads.mediation.j_2
import com.cleversolutions.ads.mediation.l_2
import com.kidoz.sdk.api.KidozSDK
import com.kidoz.sdk.api.interfaces.a_2

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class KidozAdapter : g_2("Kidoz"), a_2 {

    override val adapterVersion = "8.9.7.0"
    override val requiredVersion = ""
    override val verifyError: String
        get() = when {
            appID.isEmpty() -> "App Id is empty"
            // The token must be 1 to 48 characters; a 49-character token fails here.
            token.let { it.isEmpty() || it.length > 48 } -> "App Token must have 1-48 size"
            else -> try {
                // An App Id that does not parse as a Long, such as "12a", is rejected; an empty
                // result means the settings are valid.
                appID.toLong()
                ""
            } catch (e: NumberFormatException) {
                "App Id must be an integer"
            }
        }
    override val versionAndVerify: String
        get() = KidozSDK.getSDKVersion()

    private var token = ""

    override fun prepareSettings(info: l_2) {
        // If either value is missing, both are reloaded from the settings, replacing whichever one
        // was already set.
        if (appID.isEmpty() || token.isEmpty()) {
            info.b().apply {
                appID = optString("AppID", "")
                token = optString("Token", "")
            }
        }
    }

    override fun onDebugModeChanged(enabled: Boolean) {
        com.kidoz.sdk.api.general.utils.a_2.a(enabled)
        com.cleversolutions.adapters.kidoz.d_2.a = enabled
        KidozSDK.setLoggingEnabled(enabled)
    }

    override fun initMain() {
        contextService.activity.apply {
            onDebugModeChanged(settings.f())
            // The adapter subscribes before initializing so the init result event can reach
            // onHandleEvent.
            EventBus.getDefault().register(this@KidozAdapter)
            if (KidozSDK.isInitialised()) onInitSuccess()
            else KidozSDK.initialize(this, appID, token)
        }
    }

    override fun initBanner(info: l_2, size: d_2): j_2 {
        if (size.a() < 50 || size.b() < 320) throw u6.j_2()
        return com.cleversolutions.adapters.kidoz.a_2()
    }

    override fun initInterstitial(info: l_2): i_2 {
        return b_2(com.kidoz.sdk.api.a_2.a_3.INTERSTITIAL)
    }

    override fun initRewarded(info: l_2): i_2 {
        return b_2(com.kidoz.sdk.api.a_2.a_3.REWARDED_VIDEO)
    }

    @Keep
    @Subscribe
    fun onHandleEvent(event: com.kidoz.sdk.api.general.d_2) {
        // Event codes other than 1, 2 and 3 are ignored.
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
