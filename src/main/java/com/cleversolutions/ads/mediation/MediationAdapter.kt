/*
 * Base for one network's adapter: it initializes the network once, notifies subscribers when that
 * ends, and creates that network's agents. initialize moves state from 1 through validation to 2,
 * runs initMain on the main thread, and onInitialized sets 0 or 5 before notifying listeners on
 * the worker thread. An adapter whose initMain finishes asynchronously must call onInitialized
 * itself, or state stays at 2 and subscribers are never told. The init methods for agents throw
 * NotImplementedError unless the adapter overrides them for the ad types it supports.
 */
package com.cleversolutions.ads.mediation

import android.content.Context
import android.util.Log
import com.cleversolutions.ads.AdSettings
import com.cleversolutions.ads.AdSizeSpec
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.AndroidInfo
import com.cleversolutions.ads.bidding.BiddingAgent
import com.cleversolutions.basement.BasementExecutor
import com.cleversolutions.internal.AppContextHolder
import org.json.JSONObject

/**
 * One network's adapter, found by name (AdapterResult). state: 0 ready, 1 not initialized,
 * 2 initializing, 5 failed.
 */
abstract class MediationAdapter(val net: String) {

	var appID: String = ""
	val adTypeECPM = FloatArray(3)
	var state: Int = 1
		private set
	/**
	 * Guarded by its own lock, because subscribers may be added from other threads while the
	 * worker thread drains the list.
	 */
	private val initListeners = ArrayList<MediationInitListener>()

	open val adapterVersion: String = ""
	open val requiredVersion: String = ""
	/** Empty when the settings are valid. */
	open val verifyError: String get() = ""
	open val versionAndVerify: String get() = adapterVersion
	open val isEarlyInit: Boolean get() = false

	val contextService: ContextService get() = AppContextHolder
	val settings: AdSettings get() = AndroidInfo.manager

	fun subscribeOnInit(listener: MediationInitListener) {
		synchronized(initListeners) {
			// The same listener added twice is stored once, so it is notified once.
			if (!initListeners.contains(listener)) initListeners.add(listener)
		}
	}

	/**
	 * Validates, then runs initMain on the main thread; the adapter calls onInitialized when done.
	 */
	fun initialize() {
		// Only the not-initialized state proceeds, so repeated calls while initializing, ready or
		// failed do nothing.
		if (state != 1) return
		validateBeforeInit()
		// validateBeforeInit sets state 5 when verifyError is not empty, which stops
		// initialization before initMain runs.
		if (state == 5) return
		state = 2
		// State is 2 before the post, so a second call made before initMain runs returns at once.
		BasementExecutor.runOnMain {
			try {
				initMain()
			} catch (e: Throwable) {
				onInitialized(false, e.toString())
			}
		}
	}

	open fun initMain() {
		onInitialized(true, "")
	}

	fun onInitialized(success: Boolean, error: String) {
		// Success or failure is final, since initialize only starts from state 1.
		state = if (success) 0 else 5
		if (!success) Log.w("CAS", "[$net] Initialization failed: $error")
		BasementExecutor.postWorker {
			// Takes a copy and clears the list under the lock and then calls outside it, so each
			// listener hears one onInitialized, and a listener that subscribes again waits for the
			// next one.
			val listeners = synchronized(initListeners) {
				initListeners.toList().also { initListeners.clear() }
			}
			for (listener in listeners) listener.onMediationInitialized(this)
		}
	}

	open fun validateBeforeInit() {
		// An exception thrown by verifyError counts as a verify error with its text.
		val error = try {
			verifyError
		} catch (e: Throwable) {
			e.toString()
		}
		if (error.isNotEmpty()) {
			Log.w("CAS", "[$net] Verify failed: $error")
			state = 5
		}
	}

	open fun prepareSettings(info: AdRequestData) {}

	open fun onInitSecondProcess(context: Context) {}

	open fun buildBiddingRequest(baseBid: JSONObject, type: AdType, result: JSONObject) {}

	open fun onDebugModeChanged(enabled: Boolean) {}

	open fun initInterstitial(info: AdRequestData): InterstitialAgent = throw NotImplementedError()

	open fun initRewarded(info: AdRequestData): InterstitialAgent = throw NotImplementedError()

	open fun initBanner(info: AdRequestData, size: AdSizeSpec): BannerAgent = throw NotImplementedError()

	open fun initBanner(info: AdRequestData): BannerAgent = throw NotImplementedError()

	/** type is AdType.networkType(); size is set for banners only. */
	open fun initBidding(type: Int, info: AdRequestData, size: AdSizeSpec?): BiddingAgent? = throw NotImplementedError()
}
