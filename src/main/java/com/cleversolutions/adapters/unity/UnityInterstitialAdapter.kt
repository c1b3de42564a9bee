/*
 * Loads and shows a Unity Ads interstitial by placement id. The load runs on the main thread, and
 * show results come back through the show listener, which filters failures to this placement.
 */
package com.cleversolutions.adapters.unity

import com.cleversolutions.ads.mediation.InterstitialAgent
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.core.properties.SdkProperties

class UnityInterstitialAdapter(placementId: String) : InterstitialAgent(), IUnityAdsLoadListener,
    IUnityAdsShowListener {

    override fun getVersionInfo(): String {
        return SdkProperties.getVersionName()
    }

    private val placementId: String

    init {
        this.placementId = placementId
    }

    // region Requesting
    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        UnityAds.load(placementId, this)
    }

    override fun onUnityAdsAdLoaded(placementId: String?) {
        onAdLoaded()
    }

    override fun onUnityAdsFailedToLoad(
        placementId: String?,
        error: UnityAds.UnityAdsLoadError?,
        message: String?
    ) {
        if (error === UnityAds.UnityAdsLoadError.NO_FILL)
            onAdFailedToLoad("No Fill")
        else
            onAdFailedToLoad(message)
    }

    override fun showAd() {
        val activity = findActivity()
        // A finishing activity raises an exception instead of showing. Otherwise shown is reported
        // before UnityAds.show is called.
        if (activity.isFinishing)
            throw Exception("Target activity is finishing")
        onAdShown()
        UnityAds.show(activity, placementId, this)
    }

    override fun onUnityAdsShowStart(placementId: String?) {
    }

    override fun onUnityAdsShowClick(placementId: String?) {
        onAdClicked()
    }

    override fun onUnityAdsShowComplete(
        placementId: String?,
        state: UnityAds.UnityAdsShowCompletionState?
    ) {
        // Closed is reported for every completion state, and completed only for COMPLETED.
        if (state === UnityAds.UnityAdsShowCompletionState.COMPLETED)
            onAdCompleted()
        onAdClosed()
    }

    override fun onUnityAdsShowFailure(
        placementId: String?,
        error: UnityAds.UnityAdsShowError?,
        message: String?
    ) {
        if (this.placementId == placementId) {
            // A failure is reported only when the error and the message are both present, and an
            // INTERNAL_ERROR whose message contains the timeout text is skipped. For example,
            // INTERNAL_ERROR with any other message is reported as its name plus the message,
            // while a null message reports nothing.
            if (error != null && message != null &&
                (error !== UnityAds.UnityAdsShowError.INTERNAL_ERROR
                        || message.indexOf("Show Invocation Timeout") < 0)
            )
                showFailed(error.name + " " + message)
        }
    }
    // endregion
}
