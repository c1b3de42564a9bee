/*
 * Checks how each ad network's failure code becomes the agent's load result: the reason text, the
 * retry delay, or a success. AppLovin and InMobi results are read from RecordingAgent's list of
 * onAdFailedToLoad calls, while Chartboost and InMobi outcomes are read through result(), which
 * waits for the listener the agent reports to. The AdMob test instead collects AdLoadListener
 * events and runs the main looper so posted callbacks arrive before its assertion.
 */
package com.cleversolutions.adapters

import com.chartboost_helium.sdk.h.c_2
import com.chartboost_helium.sdk.j.a_2
import com.cleversolutions.adapters.admob.AdMobAppOpenLoader
import com.cleversolutions.adapters.applovin.AppLovinErrorReporter
import com.cleversolutions.adapters.chartboost.ChartboostClassicBannerAgent
import com.cleversolutions.adapters.chartboost.ChartboostCallbacks
import com.cleversolutions.adapters.inmobi.notifyLoadResult
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdLoadListener
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.cleversolutions.internal.mediation.AdUnitListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The agents' rules that turn a network's error code into the load result: the reason and the
 * retry delay in seconds (-1 is the SDK's growing backoff).
 */
@RunWith(RobolectricTestRunner::class)
class ErrorMappingTest {

	/** Records each failure the rule reports, "reason seconds". */
	private class RecordingAgent : InterstitialAgent() {
		val failures = ArrayList<String>()

		/**
		 * The float is printed by the template, so 60 becomes "60.0" and the backoff becomes
		 * "-1.0".
		 */
		override fun onAdFailedToLoad(error: String?, refreshSec: Float) {
			failures.add("$error $refreshSec")
			// Calling super keeps the base class's handling, so recording adds to it rather than
			// replacing it.
			super.onAdFailedToLoad(error, refreshSec)
		}
	}

	/** The load result the agent reports to the SDK after action: its failure reason, or "loaded". */
	private fun result(agent: InterstitialAgent, action: () -> Unit): String? {
		// Capacity 1 means a second result arriving before the first is read makes add throw,
		// which fails the test.
		val results = ArrayBlockingQueue<String>(1)
		agent.loadListener = object : AdUnitListener {
			override fun onAdLoaded(agent: InterstitialAgent) { results.add("loaded") }
			// A null message becomes the text "null" so it can still be compared.
			override fun onAdFailed(agent: InterstitialAgent) { results.add(agent.message ?: "null") }
		}
		action()
		// Returns null if neither callback fires within five seconds.
		return results.poll(5, TimeUnit.SECONDS)
	}

	/**
	 * single() fails the test unless the rule reports exactly one failure.
	 */
	private fun appLovin(code: Int) =
		RecordingAgent().also { AppLovinErrorReporter.reportLoadError(it, code) }.failures.single()

	@Test
	fun appLovinCodesGiveReasonAndRetryDelay() {
		assertEquals("No Fill 60.0", appLovin(204))
		assertEquals("SDK Disabled 120.0", appLovin(-22))
		assertEquals("Invalid Zone 120.0", appLovin(-7))
		assertEquals("Invalid URL 120.0", appLovin(-900))
		assertEquals("Invalid response or wrong OS 120.0", appLovin(-800))
		assertEquals("Fetch ad timeout -1.0", appLovin(-1001))
		assertEquals("No net -1.0", appLovin(-1009))
		// An unlisted code keeps its number in the reason and falls back to the backoff.
		assertEquals("UNSPECIFIED_ERROR 5 -1.0", appLovin(5))
	}

	private fun inMobi(status: InMobiAdRequestStatus?): String {
		val agent = RecordingAgent()
		val loaded = result(agent) { notifyLoadResult(agent, status) }
		// A recorded failure wins; otherwise the listener result is used, so REPETITIVE_LOAD
		// yields "loaded". The !! fails the test if nothing arrived in time.
		return agent.failures.singleOrNull() ?: loaded!!
	}

	@Test
	fun inMobiStatusCodesGiveReasonAndRetryDelay() {
		assertEquals("No Fill -1.0", inMobi(InMobiAdRequestStatus(StatusCode.NO_FILL)))
		assertEquals("The Ad Request cannot be done so frequently 5.0", inMobi(InMobiAdRequestStatus(StatusCode.EARLY_REFRESH_REQUEST)))
		assertEquals("Is not GDPR compliant 5.0", inMobi(InMobiAdRequestStatus(StatusCode.GDPR_COMPLIANCE_ENFORCED)))
		assertEquals("Poor internet connection 10.0", inMobi(InMobiAdRequestStatus(StatusCode.REQUEST_TIMED_OUT)))
		// An ad already loaded for the placement counts as loaded.
		assertEquals("loaded", inMobi(InMobiAdRequestStatus(StatusCode.REPETITIVE_LOAD)))
		assertEquals("Server error -1.0", inMobi(InMobiAdRequestStatus(StatusCode.SERVER_ERROR, "Server error")))
		// A null status gives the error text "null" through the template, with the backoff.
		assertEquals("null -1.0", inMobi(null))
	}

	@Test
	fun chartboostErrorCodesGiveReasons() {
		fun fullscreen(error: a_2.b_2?): String? {
			val agent = ChartboostCallbacks.ChartboostFullscreenAgent("Default", 2)
			// Only the listener's message is compared, so these expectations carry no retry delay.
			return result(agent) { agent.notifyLoadFailed(error) }
		}
		assertEquals("No Fill", fullscreen(a_2.b_2.NO_AD_FOUND))
		assertEquals("INTERNET_UNAVAILABLE", fullscreen(a_2.b_2.INTERNET_UNAVAILABLE))
		// A missing error code is reported as "Unknown".
		assertEquals("Unknown", fullscreen(null))

		fun banner(error: c_2.a_2): String? {
			val agent = ChartboostClassicBannerAgent("Default", ChartboostAdapter())
			return result(agent) { agent.onAdCached(null, c_2(error)) }
		}
		assertEquals("No Fill", banner(c_2.a_2.NO_AD_FOUND))
		assertEquals("Disabled", banner(c_2.a_2.BANNER_DISABLED))
		assertEquals("NETWORK_FAILURE", banner(c_2.a_2.NETWORK_FAILURE))
	}

	@Test
	fun adMobAppOpenLoadTellsItsListener() {
		val events = ArrayList<String>()
		val listener = object : AdLoadListener {
			override fun onAdLoaded() { events.add("loaded") }
			override fun onAdFailed(error: AdError) { events.add(error.message) }
		}
		val loader = AdMobAppOpenLoader("unit", AdRequest.Builder().build())
		loader.load(RuntimeEnvironment.getApplication(), listener)
		// Runs the callbacks queued on the main looper, so the first load's event is recorded
		// before the fill switch changes.
		ShadowLooper.idleMainLooper()
		// Turning fill off makes the second load fail.
		MobileAds.fill = false
		try {
			loader.load(RuntimeEnvironment.getApplication(), listener)
			ShadowLooper.idleMainLooper()
		} finally {
			// Restored in finally so a failing load cannot leave fill off for later tests.
			MobileAds.fill = true
		}
		assertEquals(listOf("loaded", "No Fill"), events)
	}
}
