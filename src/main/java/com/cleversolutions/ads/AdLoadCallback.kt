/*
 * Receives load results per ad type; a failure may carry a null message.
 */
package com.cleversolutions.ads

interface AdLoadCallback {
	fun onAdLoaded(type: AdType)
	fun onAdFailedToLoad(type: AdType, error: String?)
}
