/*
 * Collects builder options and then starts the SDK in order: it attaches the Activity so that a
 * context exists, reads the app's manifest metadata into remote settings, installs an analytics
 * handler, starts network monitoring when permitted, and creates the manager. The manager is
 * returned before its settings load, because loadSettings is posted to the worker thread. The test
 * mode set on the builder goes both into MediationService and into the manager.
 */
package com.cleversolutions.internal

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import com.cleversolutions.ads.AdManager
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.OnInitializationListener
import com.cleversolutions.ads.android.AndroidInfo
import com.cleversolutions.basement.AnalyticsHub
import com.cleversolutions.basement.BasementExecutor
import com.cleversolutions.internal.mediation.MediationManager
import com.cleversolutions.internal.mediation.MediationService

/**
 * The builder of AndroidInfo: start creates the MediationManager for the app key and loads its
 * settings on the worker thread.
 */
internal class AdsInitializerImpl : AndroidInfo.AdsInitializer {
	private var testMode = false
	private var appKey = ""
	private var listener: OnInitializationListener? = null
	/**
	 * By default banner, interstitial and rewarded are all enabled, as a bit mask of their flags.
	 */
	private var adTypes = AdType.Banner.flag or AdType.Interstitial.flag or AdType.Rewarded.flag

	override fun setTestMode(test: Boolean): AndroidInfo.AdsInitializer = apply { testMode = test }

	override fun setAppKey(key: String): AndroidInfo.AdsInitializer = apply { appKey = key }

	override fun setInitListener(listener: OnInitializationListener): AndroidInfo.AdsInitializer =
		apply { this.listener = listener }

	/**
	 * Replaces the default mask: options Banner and Rewarded give Banner.flag or Rewarded.flag,
	 * and no options give 0.
	 */
	override fun setAdTypes(vararg options: AdType): AndroidInfo.AdsInitializer =
		apply { adTypes = options.fold(0) { bits, type -> bits or type.flag } }

	@SuppressLint("MissingPermission")
	override fun start(activity: Activity): AdManager {
		// Has to come first, because AppContextHolder.context throws until an Activity is
		// attached.
		AppContextHolder.attach(activity)
		val context = AppContextHolder.context
		MediationService.testMode = testMode
		try {
			val metaData = context.packageManager
				.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
			// Every metadata value is stored as its toString() text, so a boolean true becomes
			// "true"; without metadata, remote settings are left unchanged.
			if (metaData != null) MediationService.remoteSettings =
				metaData.keySet().associateWith { metaData.get(it).toString() }
		} catch (e: Throwable) {
			// A failure to read metadata is logged, and start continues without it.
			SdkLogger.log("Read metadata: $e")
		}
		// A handler the app has already set is kept.
		if (AnalyticsHub.getHandler() == null) AnalyticsHub.setHandler(AnalyticsHub.initFirebase(context))
		// Without ACCESS_NETWORK_STATE no network monitor is started.
		if (context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED)
			BasementExecutor.startNetworkMonitor(context)
		val manager = MediationManager(appKey, adTypes, listener, testMode)
		BasementExecutor.postWorker { manager.loadSettings() }
		return manager
	}
}
