/*
 * Keeps a connected flag that the system's default-network callbacks update. The builder registers
 * the monitor, and the callbacks run on the handler it is given.
 */
package com.cleversolutions.internal

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler

/**
 * Tracks whether a network is connected.
 */
internal class NetworkMonitor private constructor() : ConnectivityManager.NetworkCallback() {
	/**
	 * Volatile, because it is written on the handler's thread and read from other threads; it
	 * starts as true, so the device counts as connected before any callback arrives.
	 */
	@Volatile
	private var connected = true

	fun isConnected(): Boolean = connected

	override fun onAvailable(network: Network) {
		connected = true
	}

	override fun onLost(network: Network) {
		connected = false
	}

	class Builder {
		fun build(context: Context, handler: Handler): NetworkMonitor? {
			// Returns null when the connectivity service is missing.
			val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
			return try {
				// A registration failure is logged and gives null, so callers must handle the
				// absence of a monitor.
				NetworkMonitor().also { manager.registerDefaultNetworkCallback(it, handler) }
			} catch (e: Throwable) {
				SdkLogger.e("Network monitor: $e")
				null
			}
		}
	}
}
