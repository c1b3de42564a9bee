/*
 * Maps error codes to user-facing texts and holds the retry delay; whether ads load on their own
 * comes straight from the autoLoad setting.
 */
package com.cleversolutions.internal

import com.cleversolutions.ads.AdSettings

/**
 * Error texts by code and the load policy.
 */
object LocalStorage {
	/** Retry delay after a failed cycle; an agent's load timeout is a fifth of it. */
	var requestTimeout: Long = 25000L

	/**
	 * Codes that are not listed, including 0 and 1, give "Internal error".
	 */
	fun getErrorText(code: Int): String = when (code) {
		2 -> "No internet connection detected"
		3 -> "No Fill"
		4 -> "Reached timeout"
		5 -> "Adapter not found"
		6 -> "Invalid configuration"
		1001 -> "Ad are not ready. Manual loading"
		1002 -> "Manager is disabled"
		2001 -> "Interval between impressions Ad has not yet passed"
		2002 -> "Another ad is already displayed"
		2003 -> "Application is paused"
		else -> "Internal error"
	}

	/** True when ads load by themselves (not only on the app's load call). */
	fun isAvailable(settings: AdSettings): Boolean = settings.autoLoad
}
