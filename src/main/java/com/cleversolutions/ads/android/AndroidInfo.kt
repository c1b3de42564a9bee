package com.cleversolutions.ads.android

import android.app.Activity
import com.cleversolutions.ads.AdManager
import com.cleversolutions.ads.AdSettings
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.OnInitializationListener
import com.cleversolutions.ads.TargetingOptions
import com.cleversolutions.internal.AdsInitializerImpl
import com.cleversolutions.internal.AdSettingsImpl
import com.cleversolutions.internal.AppContextHolder

/**
 * Entry point to the SDK: configuration, initialization and the SDK instance.
 */
object AndroidInfo {

	/**
	 * Builder to configure and initialize the SDK.
	 */
	@JvmStatic
	fun builder() : AdsInitializer = AdsInitializerImpl()

	/**
	 * Global SDK instance.
	 */
	@JvmStatic
	val sdk: AdManager
		get() = AppContextHolder.getAdManager()

	/**
	 * Global SDK settings and configuration.
	 */
	@JvmStatic
	val manager: AdSettings = AdSettingsImpl()

	/**
	 * Targeting options: age, gender and location.
	 */
	@JvmStatic
	val targeting: TargetingOptions = TargetingOptions()

	/**
	 * The version is a constant string, not read from a build file.
	 */
	@JvmStatic
	fun getVersion(): String {
		return "2.6.5"
	}

	/**
	 * Each setter returns the same builder for chaining; start performs initialization with the
	 * given Activity and returns the AdManager.
	 */
	interface AdsInitializer {

		/**
		 * Enables or disables test mode.
		 */
		fun setTestMode(test: Boolean): AdsInitializer

		/**
		 * Sets the app key.
		 */
		fun setAppKey(key: String): AdsInitializer

		/**
		 * Sets a listener for the initialization result.
		 */
		fun setInitListener(listener: OnInitializationListener): AdsInitializer

		/**
		 * Sets the ad formats used by the SDK.
		 */
		fun setAdTypes(vararg options: AdType): AdsInitializer

		/**
		 * Initializes the SDK and returns the `AdManager` instance.
		 *
		 * @param activity current Activity.
		 */
		fun start(activity: Activity): AdManager
	}
}
