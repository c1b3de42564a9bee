/*
 * Mutable settings shared by the SDK. The three is-functions only read their properties, giving
 * Java-style getters for crossAdEnabled, callbacksOnMainThread and analyticsEnabled.
 */
package com.cleversolutions.ads

/**
 * Global settings (AndroidInfo.manager). Intervals are in seconds.
 */
interface AdSettings {
	/** Seconds between banner refreshes; 0 or less turns refresh off. */
	var bannerInterval: Int
	/** Seconds after an interstitial closes before the next may show. */
	var interstitialDelay: Int
	var isMuted: Boolean
	var debugMode: Boolean
	var taggedAudience: Int
	var coppa: Int
	var autoLoad: Boolean
	var crossAdEnabled: Boolean
	var callbacksOnMainThread: Boolean
	var analyticsEnabled: Boolean

	fun isCrossAdEnabled(): Boolean = crossAdEnabled
	fun isCallbacksOnMainThread(): Boolean = callbacksOnMainThread
	fun isAnalyticsEnabled(): Boolean = analyticsEnabled
}
