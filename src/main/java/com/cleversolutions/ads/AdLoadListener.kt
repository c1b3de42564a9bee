/*
 * A failure carries an AdError, whose message is resolved from its code.
 */
package com.cleversolutions.ads

/**
 * Load result of one ad that is loaded on its own (the app-open ad).
 */
interface AdLoadListener {
	fun onAdLoaded()
	fun onAdFailed(error: AdError)
}
