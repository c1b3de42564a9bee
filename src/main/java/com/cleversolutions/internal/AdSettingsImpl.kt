/*
 * Holds the app's ad settings with their defaults: a banner interval of 30 seconds, no
 * interstitial delay, sound on, auto-loading on and callbacks on the main thread.
 */
package com.cleversolutions.internal

import com.cleversolutions.ads.AdSettings

internal class AdSettingsImpl : AdSettings {
	override var bannerInterval: Int = 30
	override var interstitialDelay: Int = 0
	override var isMuted: Boolean = false
	override var debugMode: Boolean = false
	override var taggedAudience: Int = 0
	override var coppa: Int = 0
	override var autoLoad: Boolean = true
	override var crossAdEnabled: Boolean = true
	override var callbacksOnMainThread: Boolean = true
	override var analyticsEnabled: Boolean = false
}
