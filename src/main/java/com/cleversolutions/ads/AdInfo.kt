/*
 * Read-only view of an ad's type, price, price accuracy and network.
 */
package com.cleversolutions.ads

/**
 * Impression info; priceAccuracy 0 is a bid price, 1 a floor, 2 undisclosed.
 */
interface AdInfo {
	val adType: AdType
	val priceAccuracy: Int
	val cpm: Double
	val network: String?
}
