/*
 * A single-method interface, so a Kotlin lambda can implement it.
 */
package com.cleversolutions.ads

/**
 * Told of each change of an ad agent's or bidding unit's state.
 */
fun interface AdEventListener {
	fun onEvent(status: AdInfo)
}
