/*
 * Adds view-based banner behaviour to the interstitial agent: the requested size, a loaded-size
 * class derived from it, layout parameters and refresh-pause control.
 */
package com.cleversolutions.ads.mediation

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.cleversolutions.ads.AdSizeSpec
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Banner agent: the adapter gives the ad's view.
 */
abstract class BannerAgent : InterstitialAgent() {

	abstract val view: View?
	var size: AdSizeSpec = AdSizeSpec.BANNER
	/** 0 banner, 1 leaderboard, 2 medium rectangle. */
	var loadedSizeIndex: Int = 0
	open val refreshable: Boolean get() = true
	/**
	 * Atomic, because refresh pausing may be toggled from a thread other than the one that reads
	 * it when deciding whether to refresh.
	 */
	val refreshPaused = AtomicBoolean(false)
	var refreshTimerPause: Boolean
		get() = refreshPaused.get()
		set(value) = refreshPaused.set(value)

	open fun validateSize() {
		// Classifies by height alone: 250 gives 2, 90 gives 1 and 50 gives 0.
		loadedSizeIndex = when {
			size.height >= 250 -> 2
			size.height >= 90 -> 1
			else -> 0
		}
	}

	fun createLayoutParams(): FrameLayout.LayoutParams {
		// Reads the context property once; it is the host's context, or the application context
		// when there is no host.
		val context = context
		return FrameLayout.LayoutParams(size.widthPixels(context), size.heightPixels(context), Gravity.CENTER)
	}

	open fun pause() {}

	open fun resume() {}

	open fun impressionComplete() {}

	open fun isOverpriced(): Boolean = false

	fun onAdWrongSize() {
		// Passes a refresh of 0 seconds, so the failure is reported with a 0 ms delay instead of
		// the growing backoff.
		onAdFailedToLoad("Wrong size", 0f)
	}
}
