/*
 * Bridges the Yandex banner view to the mediation BannerAgent. Each main-thread request discards
 * any earlier view, builds a new BannerAdView with block id, size and the shared targeting
 * options, and starts loading it. The view reports back through the listener methods here, which
 * pass on failures and clicks and pause or resume the refresh timer. Disposal and load failure
 * release the view through destroyMainThread.
 */
package com.cleversolutions.adapters.yandex

import android.view.View
import com.cleversolutions.ads.android.AndroidInfo
import com.cleversolutions.ads.mediation.BannerAgent
import com.yandex.mobile.ads.banner.AdSize
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.MobileAds

internal class YaBannerAgent(private val placement: String) :
    BannerAgent(), BannerAdEventListener {

	override var view: BannerAdView? = null

	/**
	 * In demo mode a fixed demo block is chosen by loadedSizeIndex: 1 gives the 728x90 block, 2
	 * the 300x250 one, and any other index the 320x50 one. Otherwise the placement is used as
	 * given.
	 */
	private fun resolveBlockId(): String {
		return if (isDemo()) when (loadedSizeIndex) {
			1 -> "R-M-DEMO-728x90"
			2 -> "R-M-DEMO-300x250"
			else -> "R-M-DEMO-320x50"
		} else placement
	}

	override fun disposeAd() {
		super.disposeAd()
		destroyMainThread(view)
		view = null
	}

	override fun getVersionInfo(): String {
		return MobileAds.getLibraryVersion()
	}

	// Called when the banner fails to load
	override fun onAdFailedToLoad(error: AdRequestError) {
		destroyMainThread(view)
		view = null
		onAdFailedToLoad(if (error.code == 4) "No Fill" else error.description)
	}

	// The user left the app after a click: count the click and pause the refresh timer
	override fun onLeftApplication() {
		onAdClicked()
		refreshTimerPause = true
	}

	override fun onReturnedToApplication() {
		refreshTimerPause = false
	}

	override fun onDestroyMainThread(target: Any) {
		super.onDestroyMainThread(target)
		if (target is BannerAdView) {
			// Detaching the listener before destroy keeps the destroyed view from calling back
			// into this agent.
			target.setBannerAdEventListener(null)
			target.destroy()
		}
	}

	override fun onRequestMainThread() {
		val oldView = view
		if (oldView != null) {
			try {
				oldView.setBannerAdEventListener(null)
				oldView.destroy()
			} catch (e: Throwable) {
				warning("Destroy view: $e")
			}
		}
		view = null

		// If the view is still not visible after being set visible, the request aborts with an
		// Error before any loading starts.
		val newView = BannerAdView(contextService.context).apply {
			setVisibility(View.VISIBLE)
			if (visibility != View.VISIBLE)
				throw Error("Ad blocked by OS")
		}
		view = newView
		newView.setBlockId(resolveBlockId())
		newView.setAdSize(
			if (size.isAdaptive)
				AdSize.flexibleSize(size.width, size.height)
			else AdSize(size.width, size.height)
		)
		newView.setBannerAdEventListener(this)
		newView.setLayoutParams(createLayoutParams())

		val request = AdRequest.Builder()
		val config = AndroidInfo.targeting
		if (config.age > 0) request.setAge(config.age.toString())
		when (config.gender) {
			1 -> request.setGender("male")
			2 -> request.setGender("female")
			else -> {}
		}
		config.location?.let { request.setLocation(it) }
		newView.loadAd(request.build())
	}

	override fun requestAd() {
		requestMainThread()
		super.requestAd()
	}
}
