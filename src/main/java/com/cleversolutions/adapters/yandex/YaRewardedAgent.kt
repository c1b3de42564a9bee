/*
 * Wraps a Yandex rewarded ad for the mediation InterstitialAgent. A main-thread request creates a
 * RewardedAd with the placement as block id and the shared targeting, starts loading it and keeps
 * it in ad. Readiness needs both the base check and the ad reporting itself loaded. Dismissal or
 * load failure destroys and clears the ad, and the reward callback is passed on as onAdCompleted.
 */
package com.cleversolutions.adapters.yandex

import com.cleversolutions.ads.android.AndroidInfo
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.MobileAds
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener

class YaRewardedAgent(private val placement: String) : InterstitialAgent(),
    RewardedAdEventListener {

	private var ad: RewardedAd? = null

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

	/**
	 * False when no ad exists or it has not finished loading.
	 */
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
		// Error code 4 is reported as "No Fill"; other codes pass their description through.
		onAdFailedToLoad(if (error.code == 4) "No Fill" else error.description)
	}

	override fun onLeftApplication() {
		onAdClicked()
	}

	override fun onReturnedToApplication() {}

	override fun onDestroyMainThread(target: Any) {
		super.onDestroyMainThread(target)
		if (target is RewardedAd) {
			target.destroy()
		}
	}

	override fun onRequestMainThread() {
		val newAd = RewardedAd(contextService.context)
		newAd.setBlockId(placement)
		newAd.setRewardedAdEventListener(this)
		// Creating the parameters of the request
		val request = AdRequest.Builder()
		val config = AndroidInfo.targeting
		if (config.age > 0) request.setAge(config.age.toString())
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

	override fun onRewarded(reward: Reward) {
		onAdCompleted()
	}
}
