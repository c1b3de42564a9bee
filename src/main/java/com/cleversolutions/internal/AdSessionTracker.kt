/*
 * Keeps the start time of the current ad session in milliseconds, and reset moves it to now.
 */
package com.cleversolutions.internal

/**
 * Start of the current ad session; a closed rewarded ad starts a new one.
 */
object AdSessionTracker {
	var sessionStart: Long = System.currentTimeMillis()
		private set

	fun reset() {
		sessionStart = System.currentTimeMillis()
	}
}
