/*
 * Holds the mediation settings as read from JSON by field name, so the field names, including the
 * capitalized ones, have to match the JSON keys. Each waterfall array lists indices into providers
 * in order; for example Banner [2, 0] tries providers[2] first and then providers[0]. bEcpm, iEcpm
 * and rEcpm hold one value per providers entry.
 */
package com.cleversolutions.internal

import com.cleversolutions.internal.mediation.NetworkConfig

/**
 * The mediation settings (remote JSON, read by gson). Banner/Interstitial/Rewarded are the
 * waterfall of each type as indices into providers, best first; the eCPM arrays run along
 * providers.
 */
class AdsSettingsData {
	var collectLvl: Int = 0
	var privacy: Int? = null
	var cancelNetLvl: Int = 0
	var banner_refresh: Int = -1
	var inter_delay: Int = -1
	/**
	 * Entries can be null, so a waterfall index may point at a missing provider.
	 */
	var providers: List<NetworkConfig?> = emptyList()
	var Banner: IntArray = IntArray(0)
	var Interstitial: IntArray = IntArray(0)
	var Rewarded: IntArray = IntArray(0)
	var bEcpm: FloatArray = FloatArray(0)
	var iEcpm: FloatArray = FloatArray(0)
	var rEcpm: FloatArray = FloatArray(0)
	var admob_app_id: String? = null
	var applovin_app_id: String? = null
	var ironsource_app_id: String? = null
	var waterfallName: String? = null

	/**
	 * Transient, so the JSON reader neither reads nor writes it.
	 */
	@Transient
	var actual: Boolean = false
}
