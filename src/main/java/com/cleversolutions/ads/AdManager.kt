/*
 * Exposes readiness, loading and showing of interstitial and rewarded ads, per-type enabling, and
 * the queues where load and event callbacks are registered. Showing takes the activity to show in
 * and an optional callback.
 */
package com.cleversolutions.ads

import android.app.Activity
import com.cleversolutions.basement.CallbackQueue

/**
 * The SDK instance that AndroidInfo.builder().start(activity) returns.
 */
interface AdManager {
	val managerID: String
	val isTestMode: Boolean
	var lastPageContent: LastPageAdContent?
	val bannerSize: AdSizeSpec
	val loadCallbacks: CallbackQueue<AdLoadCallback>
	val eventCallbacks: CallbackQueue<AdEventListener>

	fun isReady(type: AdType): Boolean
	fun loadInterstitial()
	fun loadRewarded()
	fun showInterstitial(activity: Activity, callback: AdCallback?)
	fun showRewarded(activity: Activity, callback: AdCallback?)
	fun isEnabled(type: AdType): Boolean
	fun setEnabled(type: AdType, isEnabled: Boolean)
}
