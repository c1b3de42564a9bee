/*
 * Fetches one manager's settings as JSON over HTTP on the io executor and always ends by handing
 * the parsed result, or null, to the manager. start decides whether a request happens at all and
 * records network reachability first. run then builds the query from managerID and the enabled
 * types bitmask, parses the answer with Gson and stores the raw text in the SdkCore cache.
 */
package com.cleversolutions.internal

import android.annotation.SuppressLint
import com.cleversolutions.basement.BasementExecutor
import com.cleversolutions.internal.mediation.MediationManager
import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL

/**
 * Loads the manager's settings from settingsUrl + "?id=<managerID>&types=<enabled types>" on the
 * io thread, caches them and hands them to manager.onSettingsReceived (null on failure).
 */
internal class RemoteSettingsLoader(private val manager: MediationManager, private val enabledTypes: Int) : Runnable {

	companion object {
		/**
		 * The settings server; there is none unless the start sets it (or the system property
		 * cas.settings.url does), so no fixed host is ever called.
		 */
		@JvmStatic
		var settingsUrl: String? = System.getProperty("cas.settings.url")
	}

	var isNetworkAvailable = true
		private set

	/** False when there is no server to ask. */
	fun start(): Boolean {
		// Returning before the post means run never executes, so onSettingsReceived is not called
		// for this loader.
		if (settingsUrl.isNullOrEmpty()) return false
		isNetworkAvailable = BasementExecutor.isNetworkConnected()
		BasementExecutor.postIo(this)
		return true
	}

	@SuppressLint("MissingPermission")
	override fun run() {
		val data = try {
			val connection = URL("$settingsUrl?id=${manager.managerID}&types=$enabledTypes").openConnection() as HttpURLConnection
			connection.connectTimeout = 10000
			connection.readTimeout = 10000
			try {
				// A non-200 answer is turned into an exception so it takes the same path as
				// network errors: it is logged, then null goes to the manager.
				if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IllegalStateException("HTTP ${connection.responseCode}")
				val json = connection.inputStream.use { it.bufferedReader(Charsets.UTF_8).readText() }
				Gson().fromJson(json, AdsSettingsData::class.java).also {
					AppContextHolder.contextOrNull()?.let { ctx -> SdkCore.saveCachedSettings(ctx, manager.managerID, json) }
				}
			} finally {
				connection.disconnect()
			}
		} catch (e: Throwable) {
			SdkLogger.log("Load remote settings failed: $e")
			null
		}
		manager.onSettingsReceived(data)
	}
}
