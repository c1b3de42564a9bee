/*
 * Bridges an ad network adapter and the mediation: the mediation starts a load through
 * beginRequest, the adapter's code runs on the main thread, and its callbacks hop to the worker
 * thread, where they update the cached state and tell the load or content listener. The loaded
 * flag and RequestState's currStatus together decide whether the ad counts as cached; showing,
 * closing, failing and disposing all clear loaded. initManager must run before loading so that the
 * type, host and request data are present; without it, logging is silent and the network name is
 * empty.
 */
package com.cleversolutions.ads.mediation

import android.app.Activity
import android.content.Context
import android.util.Log
import com.cleversolutions.ads.AdInfo
import com.cleversolutions.ads.AdSettings
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.AndroidInfo
import com.cleversolutions.basement.BasementExecutor
import com.cleversolutions.internal.AppContextHolder
import com.cleversolutions.internal.content.AdContent
import com.cleversolutions.internal.mediation.AdUnitListener
import com.cleversolutions.internal.mediation.MediationHost
import com.cleversolutions.internal.mediation.RequestState
import java.util.concurrent.ExecutionException

/**
 * Base of every network's ad agent (fullscreen; BannerAgent adds the view). The adapter overrides
 * onRequestMainThread (or requestAd), showAd, isAdCached and disposeAd, and reports back with
 * onAdLoaded, onAdFailedToLoad, onAdShown, onAdClicked, onAdCompleted, onAdClosed and showFailed.
 */
abstract class InterstitialAgent : RequestState(), AdInfo {

	/**
	 * Stays at -1 until the owner assigns a waterfall slot.
	 */
	var index: Int = -1
	internal var loadListener: AdUnitListener? = null
	internal var contentListener: AdContent? = null
	var message: String? = null
	/** Error code of the last failed load, 0 when none. */
	var loadCode: Int = 0
	private var type = AdType.None
	private var host: MediationHost? = null
	private var requestData: AdRequestData? = null
	private var loaded = false

	override var cpm: Double = 0.0
	override var priceAccuracy: Int = 1
	override val adType: AdType get() = type
	override val network: String get() = requestData?.net ?: ""

	val context: Context get() = host?.context ?: AppContextHolder.context
	val contextService: ContextService get() = AppContextHolder
	val adSettings: AdSettings get() = AndroidInfo.manager

	internal fun initManager(type: AdType, host: MediationHost, ecpm: Double, data: AdRequestData) {
		this.type = type
		this.host = host
		this.requestData = data
		// Only a positive eCPM replaces cpm, so passing 0 keeps the current value.
		if (ecpm > 0.0) cpm = ecpm
	}

	/**
	 * Without request data this falls back to the network name, which is then empty as well.
	 */
	open fun getIdentifier(): String = requestData?.uniqueID ?: network

	open fun getVersionInfo(): String = ""

	fun isDemo(): Boolean = requestData?.isDemo == true

	/**
	 * True only after onAdLoaded and before any show, close, failure or dispose, and only while
	 * the request state's currStatus is 0.
	 */
	open fun isAdCached(): Boolean = loaded && currStatus == 0

	/**
	 * Also asks the adapter on the main thread through callOnMain, so it blocks the caller until
	 * that call returns or its wait ends, and can throw as declared.
	 */
	@Throws(InterruptedException::class, ExecutionException::class)
	open fun isAdReady(): Boolean = isAdCached() && checkAdReadyMainThread()

	open fun isShowWithoutNetwork(): Boolean = false

	fun findActivity(): Activity = AppContextHolder.activity

	// Load
	override fun beginRequest() {
		// Resets loaded and loadCode before the adapter starts, so a stale success or error is
		// never seen during the new load.
		super.beginRequest()
		loaded = false
		loadCode = 0
		requestAd()
	}

	protected open fun requestAd() {
		requestMainThread()
	}

	/**
	 * An exception thrown from the adapter's main-thread request becomes an ordinary load failure
	 * with the backoff retry.
	 */
	fun requestMainThread() {
		BasementExecutor.runOnMain {
			try {
				onRequestMainThread()
			} catch (e: Throwable) {
				onAdFailedToLoad(e.toString())
			}
		}
	}

	protected open fun onRequestMainThread() {}

	fun onAdLoaded() {
		// The state change and listener call run on the worker thread, so adapters may call this
		// from any thread.
		BasementExecutor.runOnWorker {
			loaded = true
			message = null
			onRequestSuccess()
			log("Loaded", true)
			loadListener?.onAdLoaded(this)
		}
	}

	/**
	 * refreshSec below 0 retries with the growing backoff of RequestState.
	 */
	@JvmOverloads
	open fun onAdFailedToLoad(error: String?, refreshSec: Float = -1f) {
		BasementExecutor.runOnWorker {
			loaded = false
			loadCode = 3
			message = error
			// A negative refreshSec passes -1 ms so RequestState applies its backoff; otherwise
			// seconds become ms, so 2.5 gives 2500. Load code 3 is LocalStorage's "No Fill".
			onRequestFailed(if (refreshSec < 0f) -1L else (refreshSec * 1000f).toLong(), 3)
			log("Load failed: $error")
			loadListener?.onAdFailed(this)
		}
	}

	/**
	 * Runs on the caller's thread rather than the worker; load code 4 is LocalStorage's "Reached
	 * timeout".
	 */
	override fun onRequestTimeout() {
		super.onRequestTimeout()
		loaded = false
		loadCode = 4
		message = "Timeout"
		loadListener?.onAdFailed(this)
	}

	@Throws(InterruptedException::class, ExecutionException::class)
	fun checkAdReadyMainThread(): Boolean = BasementExecutor.callOnMain(5L) { isAdReadyMainThread() }

	protected open fun isAdReadyMainThread(): Boolean = true

	// Show
	fun tryShowAd() {
		// An exception thrown from showAd is reported through showFailed rather than escaping the
		// main thread.
		BasementExecutor.runOnMain {
			try {
				showAd()
			} catch (e: Throwable) {
				showFailed(e.toString())
			}
		}
	}

	protected open fun showAd() {
		showFailed("Not supported")
	}

	fun onAdShown() {
		BasementExecutor.runOnWorker {
			// A shown ad is used up, so it no longer counts as cached even before it is closed.
			loaded = false
			contentListener?.onAdShown(this)
		}
	}

	fun onAdClicked() {
		BasementExecutor.runOnWorker { contentListener?.onAdClicked(this) }
	}

	fun onAdCompleted() {
		BasementExecutor.runOnWorker { contentListener?.onRewardCompleted(this) }
	}

	fun onAdClosed() {
		BasementExecutor.runOnWorker {
			loaded = false
			contentListener?.onAdClosed(this)
		}
	}

	/**
	 * Clears loaded as well, so an ad that failed to show has to be loaded again.
	 */
	fun showFailed(error: String) {
		BasementExecutor.runOnWorker {
			loaded = false
			contentListener?.onShowFailed(this, error, 120000L)
		}
	}

	// Dispose
	protected open fun disposeAd() {}

	fun safeDisposeAd() {
		// Cleared before disposeAd runs, so the agent is not cached even when the adapter's
		// dispose throws.
		loaded = false
		try {
			disposeAd()
		} catch (e: Throwable) {
			warning("Dispose failed: $e")
		}
	}

	fun destroyMainThread(target: Any?) {
		// A null target is ignored; otherwise the adapter's cleanup always runs on the main
		// thread.
		if (target != null) BasementExecutor.runOnMain { onDestroyMainThread(target) }
	}

	protected open fun onDestroyMainThread(target: Any) {}

	// Log
	@JvmOverloads
	fun log(message: String, isVerbose: Boolean = false) {
		// Writes nothing until initManager has set a host; warning below logs to Android's log
		// regardless.
		host?.log("[${getIdentifier()}] $message", isVerbose)
	}

	fun warning(message: String) {
		Log.w("CAS", "${type.name} [${getIdentifier()}] $message")
	}
}
