package com.cleversolutions.ads

/**
 * The app's own "last page" ad, shown when no network fills.
 */
class LastPageAdContent(
	val headline: String,
	val adText: String,
	val destinationURL: String
)
