/*
 * Exposes a loaded ad's price and how accurate that price is.
 */
package com.cleversolutions.ads.mediation

/**
 * The price of a loaded ad; priceAccuracy as in AdInfo.
 */
interface PriceInfo {
	val cpm: Double
	val priceAccuracy: Int
}
