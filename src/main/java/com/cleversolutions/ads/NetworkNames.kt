/*
 * Holds the fixed list of network names; getNames returns the same list instance on every call.
 */
package com.cleversolutions.ads

/**
 * The networks the SDK knows, in the order of its status string.
 */
object NetworkNames {
	private val names = listOf(
		"AdMob", "IronSource", "AppLovin", "Unity", "myTarget", "Facebook", "AdColony", "Pangle",
		"MAX", "Chartboost", "InMobi", "Kidoz", "Tapjoy", "FairBid", "Mintegral", "Vungle",
		"PSVTarget", "Yandex", "SuperAwesome"
	)

	@JvmStatic
	fun getNames(): List<String> = names
}
