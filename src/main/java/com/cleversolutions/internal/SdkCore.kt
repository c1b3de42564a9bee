/*
 * Holds process-wide SDK state and the settings cache. privacy and cancelNetLevel are plain values
 * set from outside, and defaultSettings builds test settings. loadCachedSettings and
 * saveCachedSettings keep one JSON text per managerID in SharedPreferences, together with its save
 * time, which decides whether a loaded copy counts as actual.
 */
package com.cleversolutions.internal

import android.content.Context
import android.os.Build
import com.cleversolutions.ads.NetworkNames
import com.cleversolutions.internal.mediation.NetworkConfig
import com.google.gson.Gson

/**
 * Settings: the test defaults, the cache (SharedPreferences "CASSettings"), privacy.
 */
object SdkCore {
	/** Cached settings younger than this are actual. */
	private const val CACHE_LIFETIME = 24 * 60 * 60 * 1000L

	var privacy: Int? = null
		private set
	var cancelNetLevel: Int = 0
		private set

	fun setPrivacy(value: Int?) {
		privacy = value
	}

	fun setCancelNetLevel(level: Int) {
		cancelNetLevel = level
	}

	fun initialRetryDelay(): Long = 10000L

	/**
	 * Test mode: every known network once, with "DEMO" settings, in every waterfall.
	 */
	fun defaultSettings(): AdsSettingsData {
		val data = AdsSettingsData()
		data.providers = NetworkNames.getNames().filter { it.isNotEmpty() }.map { NetworkConfig(it, "", "DEMO") }
		// Indexes follow providers, not NetworkNames, because empty names were filtered out; with
		// three providers every waterfall is [0, 1, 2], and all three types share this one array
		// object.
		val all = IntArray(data.providers.size) { it }
		data.Banner = all
		data.Interstitial = all
		data.Rewarded = all
		data.actual = true
		return data
	}

	private fun preferences(context: Context) = context.getSharedPreferences("CASSettings", Context.MODE_PRIVATE)

	fun loadCachedSettings(context: Context, managerID: String): AdsSettingsData {
		val prefs = preferences(context)
		val json = prefs.getString("settings_$managerID", null) ?: return AdsSettingsData()
		return try {
			Gson().fromJson(json, AdsSettingsData::class.java).also {
				// A missing time reads as 0, so the age is huge and the copy is not actual; a copy
				// saved 23 hours ago gives true, one saved 25 hours ago gives false.
				it.actual = System.currentTimeMillis() - prefs.getLong("time_$managerID", 0L) < CACHE_LIFETIME
			}
		} catch (e: Throwable) {
			SdkLogger.e("Cached settings: $e")
			AdsSettingsData()
		}
	}

	fun saveCachedSettings(context: Context, managerID: String, json: String) {
		preferences(context).edit()
			.putString("settings_$managerID", json)
			.putLong("time_$managerID", System.currentTimeMillis())
			.apply()
	}

	fun describe(context: Context): String =
		"Device ${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT}), app ${context.packageName}"
}
