/*
 * Lists the ad formats; None has flag 0 and so sets no bit in a mask.
 */
package com.cleversolutions.ads

/**
 * Ad format; flag is its bit in the enabled-types mask (Banner 1, Interstitial 2, Rewarded 4).
 */
enum class AdType(val flag: Int) {
	Banner(1),
	Interstitial(2),
	Rewarded(4),
	None(0);

	/**
	 * The int format handed to adapters and bidding agents.
	 */
	fun networkType(): Int = flag
}
