/*
 * Routes lifecycle and registration calls to AppContextHolder and keeps each manager's callback in
 * a weak map, so a callback is dropped once its manager is collected.
 */
package com.cleversolutions.internal

import com.cleversolutions.ads.AdCallback
import com.cleversolutions.internal.mediation.MediationManager
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Lifecycle glue: resume runs the work that waited while the app was paused; attachManager makes
 * a manager the one AndroidInfo.sdk gives; attachCallback keeps a manager's default show callback.
 */
internal object AdsController {
	private val callbacks = WeakHashMap<MediationManager, AdCallback>()

	fun resume() {
		AppContextHolder.runPendingActions()
	}

	fun attachManager(manager: MediationManager) {
		// Stores a weak reference only, so registering does not keep the manager alive.
		AppContextHolder.register(manager.managerID, WeakReference(manager))
	}

	fun attachCallback(manager: MediationManager, callback: AdCallback) {
		callbacks[manager] = callback
	}
}
