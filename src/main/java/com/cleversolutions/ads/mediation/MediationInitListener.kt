/*
 * Is called with the adapter once that adapter's initialization has ended, whether it succeeded or
 * failed.
 */
package com.cleversolutions.ads.mediation

fun interface MediationInitListener {
	fun onMediationInitialized(wrapper: MediationAdapter)
}
