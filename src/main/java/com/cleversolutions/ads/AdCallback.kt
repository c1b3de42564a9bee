/*
 * Every callback has an empty default, so an implementer overrides only the events it needs.
 */
package com.cleversolutions.ads

/**
 * Events of one shown ad.
 */
interface AdCallback {
	fun onShown(ad: AdInfo) {}
	fun onShowFailed(message: String) {}
	fun onClicked() {}
	fun onComplete() {}
	fun onClosed() {}
}
