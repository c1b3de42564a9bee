/*
 * Gives adapters read access to one network entry of the mediation settings: its identity, its raw
 * settings text and typed field lookups, where getValue may throw NotFoundIDException.
 */
package com.cleversolutions.ads.mediation

import org.json.JSONObject

/**
 * One network entry of the settings, as adapters read it.
 */
interface AdRequestData {
	val net: String
	val label: String
	val settings: String
	val uniqueID: String
	val isDemo: Boolean

	fun getSettingsJson(): JSONObject

	fun <R : Any> getValueOr(field: String, demo: R, defVal: R): R

	@Throws(NotFoundIDException::class)
	fun <R : Any> getValue(field: String, demo: R): R
}
