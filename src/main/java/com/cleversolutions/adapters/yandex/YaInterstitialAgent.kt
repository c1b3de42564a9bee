/*
 * Wraps a Yandex interstitial ad for the mediation InterstitialAgent. A main-thread request
 * creates a new InterstitialAd with the placement as block id and the shared targeting, starts
 * loading it and keeps it in ad. Readiness needs both the base check and the ad reporting itself
 * loaded. Dismissal or load failure destroys the ad through destroyMainThread and clears it before
 * notifying the base agent.
 */
package com.cleversolutions.adapters.yandex

import com.cleversolutions.ads.android.AndroidInfo
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.MobileAds
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener

internal class YaInterstitialAgent(private val placement: String) :
    InterstitialAgent(), InterstitialAdEventListener {

	private var ad: InterstitialAd? = null

	override fun disposeAd() {
		super.disposeAd()
		destroyMainThread(ad)
		ad = null
	}

	override fun getVersionInfo(): String {
		return MobileAds.getLibraryVersion()
	}

	override fun isAdCached() = super.isAdCached() && ad != null

	override fun isAdReady() = super.isAdReady() && checkAdReadyMainThread()

	override fun isAdReadyMainThread() = ad?.isLoaded() == true

	override fun isShowWithoutNetwork() = false

	override fun onAdDismissed() {
		destroyMainThread(ad)
		ad = null
		onAdClosed()
	}

	override fun onAdFailedToLoad(error: AdRequestError) {
		destroyMainThread(ad)
		ad = null
		onAdFailedToLoad(if (error.code == 4) "No Fill" else error.description)
	}

	override fun onLeftApplication() {
		onAdClicked()
	}

	override fun onReturnedToApplication() {}

	override fun onDestroyMainThread(target: Any) {
		super.onDestroyMainThread(target)
		if (target is InterstitialAd) {
			target.destroy()
		}
	}

	override fun onRequestMainThread() {
		val newAd = InterstitialAd(contextService.context)
		newAd.setBlockId(placement)
		newAd.setInterstitialAdEventListener(this)
		val request = AdRequest.Builder()
		val config = AndroidInfo.targeting
		if (config.age > 0) request.setAge(config.age.toString())
		// Gender 1 maps to "male" and 2 to "female"; any other value leaves gender unset, and age
		// is sent only when above zero.
		when (config.gender) {
			1 -> request.setGender("male")
			2 -> request.setGender("female")
			else -> {}
		}
		config.location?.let { request.setLocation(it) }
		newAd.loadAd(request.build())
		ad = newAd
	}

	override fun requestAd() {
		requestMainThread()
	}

	override fun showAd() {
		// Needs a prior request; with ad null, the !! throws NullPointerException.
		ad!!.show()
	}
}
