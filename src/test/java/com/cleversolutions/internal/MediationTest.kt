/*
 * Checks the mediation rules against the TestNetworks adapters. Each test configures which
 * networks fill, stay silent or bid, and either serves settings JSON on a loopback server or uses
 * test mode. It then starts the SDK through the public builder and asserts the order of loads,
 * notices and ad callbacks. settle() idles the main looper in 5 ms steps while SDK threads work,
 * and callbacks are collected as strings in events. setUp resets TestNetworks and the interstitial
 * delay before each test, and tearDown stops any server and clears the settings URL.
 */
package com.cleversolutions.internal

import android.app.Activity
import android.os.Looper
import com.cleversolutions.adapters.TestNetworks
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdInfo
import com.cleversolutions.ads.AdManager
import com.cleversolutions.ads.AdSizeSpec
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.android.AndroidInfo
import com.cleversolutions.basement.AnalyticsHub
import com.cleversolutions.internal.mediation.MediationManager
import com.cleversolutions.internal.mediation.RequestState
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * The SDK started as the app starts it, AndroidInfo.builder()...start(activity), with the tests'
 * own networks (com.cleversolutions.adapters.TestAdapters).
 */
@RunWith(RobolectricTestRunner::class)
class MediationTest {

	private lateinit var activity: Activity
	/**
	 * Stays null when a test runs in test mode without serving settings, in which case tearDown
	 * has nothing to stop.
	 */
	private var server: HttpServer? = null
	private val events: MutableList<String> = Collections.synchronizedList(ArrayList())

	private val callback = object : AdCallback {
		override fun onShown(ad: AdInfo) { events.add("shown ${ad.network} ${ad.cpm}") }
		override fun onShowFailed(message: String) { events.add("failed $message") }
		override fun onComplete() { events.add("complete") }
		override fun onClosed() { events.add("closed") }
	}

	@Before
	fun setUp() {
		TestNetworks.reset()
		AndroidInfo.manager.interstitialDelay = 0
		activity = Robolectric.buildActivity(Activity::class.java).setup().get()
	}

	@After
	fun tearDown() {
		server?.stop(0)
		RemoteSettingsLoader.settingsUrl = null
	}

	/** Runs the main looper (the worker and io threads run by themselves) until done() holds. */
	private fun settle(what: String, done: () -> Boolean) {
		// 2000 rounds of at least 5 ms give about ten seconds before the test fails with the
		// events seen.
		repeat(2000) {
			ShadowLooper.idleMainLooper()
			if (done()) return
			Thread.sleep(5)
		}
		fail("Timed out waiting for $what; events: $events")
	}

	/** Serves the mediation settings on loopback, as the settings server would. */
	private fun serveSettings(json: String) {
		// Port 0 takes a free port, and the handler serves the same JSON on every request.
		server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
			createContext("/settings") { exchange ->
				val body = json.toByteArray()
				exchange.sendResponseHeaders(200, body.size.toLong())
				exchange.responseBody.use { it.write(body) }
			}
			start()
		}
		RemoteSettingsLoader.settingsUrl = "http://127.0.0.1:${server!!.address.port}/settings"
	}

	private fun start(testMode: Boolean, vararg types: AdType): AdManager {
		// Null until a successful init; after that it holds whether the listener ran on the main
		// looper, which the test then asserts.
		var initOnMain: Boolean? = null
		val manager = AndroidInfo.builder()
			.setTestMode(testMode)
			.setAppKey("demo")
			.setAdTypes(*types)
			.setInitListener { success, _ -> if (success) initOnMain = Looper.myLooper() == Looper.getMainLooper() }
			.start(activity)
		// A failed init never sets the value, so it ends in the settle time-out.
		settle("initialization") { initOnMain != null }
		assertEquals(true, initOnMain)
		return manager
	}

	@Test
	fun interstitialLoadsShowsAndKeepsItsCooldown() {
		TestNetworks.fill += "SuperAwesome"
		serveSettings("""{"providers":[{"net":"SuperAwesome"}],"Interstitial":[0]}""")
		val manager = start(false, AdType.Interstitial)
		settle("interstitial loaded") { manager.isReady(AdType.Interstitial) }

		manager.showInterstitial(activity, callback)
		settle("interstitial closed") { "closed" in events }
		assertEquals(listOf("shown SuperAwesome 0.0", "complete", "closed"), events.toList())

		// The next show comes within the interval between impressions.
		AndroidInfo.manager.interstitialDelay = 60
		events.clear()
		// Waits for a reload, or at least for a second request, so that the show below is not
		// refused merely because nothing has been asked yet.
		settle("interstitial loaded again") { manager.isReady(AdType.Interstitial) || TestNetworks.requests.size > 1 }
		manager.showInterstitial(activity, callback)
		settle("cooldown") { events.isNotEmpty() }
		// The expected text is the SDK's own for error code 2001, read through LocalStorage rather
		// than written out.
		assertEquals(listOf("failed " + LocalStorage.getErrorText(2001)), events.toList())
	}

	@Test
	fun rewardedCompletesThenFailsWhenNothingIsReady() {
		TestNetworks.fill += "SuperAwesome"
		serveSettings("""{"providers":[{"net":"SuperAwesome"}],"Rewarded":[0]}""")
		val manager = start(false, AdType.Rewarded)
		settle("rewarded loaded") { manager.isReady(AdType.Rewarded) }
		// The loaded ad shows; the load after it gets no fill.
		TestNetworks.fill.clear()
		manager.showRewarded(activity, callback)
		settle("rewarded closed") { "closed" in events }
		assertEquals(listOf("shown SuperAwesome 0.0", "complete", "closed"), events.toList())

		events.clear()
		// With fill cleared, the reload after the first show failed, so this show reports the "No
		// Fill" text that answer() gives.
		manager.showRewarded(activity, callback)
		settle("show failed") { events.isNotEmpty() }
		assertEquals(listOf("failed No Fill"), events.toList())
	}

	@Test
	fun bannerContainerLoadsRefreshesAndIsReleased() {
		// Test mode: the SDK's own settings, every network it finds.
		TestNetworks.fill += "SuperAwesome"
		// Banner refresh interval in seconds; the 31-second idle below steps just past it.
		AndroidInfo.manager.bannerInterval = 30
		// No settings are served here, so server stays null and tearDown skips it.
		val manager = start(true, AdType.Banner) as MediationManager
		val container = BannerContainer(activity, AdSizeSpec.BANNER, manager)
		container.adListener = callback
		container.load()
		// One child view and one shown event mark the first banner.
		settle("banner shown") { container.childCount == 1 && events.size == 1 }
		val first = container.getChildAt(0)

		// After the banner interval the next banner replaces it.
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS)
		// A second shown event and a different child view mean the next banner has replaced the
		// first.
		settle("banner refreshed") { events.size == 2 && container.getChildAt(0) != first }

		container.release()
		settle("banner released") { container.childCount == 0 }
		// release() also drops the container's reference to the manager.
		assertEquals(null, container.manager)
	}

	@Test
	fun waterfallRequestsInItsOrderPastTimeoutsUntilOneFills() {
		TestNetworks.fill += "FairBid"
		TestNetworks.silent += "Facebook"
		// The waterfall lists providers by index: SuperAwesome, then Facebook, then FairBid.
		serveSettings("""{"providers":[{"net":"Facebook"},{"net":"SuperAwesome"},{"net":"FairBid"}],
			"Interstitial":[1,0,2],"iEcpm":[2.5,3.0,2.0]}""")
		val manager = start(false, AdType.Interstitial)
		// Two requests mean SuperAwesome has failed with No Fill and the silent Facebook has been
		// asked.
		settle("Facebook asked") { TestNetworks.requests.size == 2 }
		// Facebook never answers: after its timeout the waterfall goes on.
		ShadowLooper.idleMainLooper(LocalStorage.requestTimeout / 5 + 1, TimeUnit.MILLISECONDS)
		settle("interstitial loaded") { manager.isReady(AdType.Interstitial) }
		// The request order follows the Interstitial index list [1,0,2], not the order of the
		// providers list.
		assertEquals(listOf("SuperAwesome", "Facebook", "FairBid"), TestNetworks.requests.toList())

		manager.showInterstitial(activity, callback)
		settle("interstitial closed") { "closed" in events }
		// FairBid, the network that filled, is reported with cpm 1.8.
		assertEquals("shown FairBid 1.8", events[0])
	}

	@Test
	fun auctionWinnerPaysTheSecondPriceAndTheWaterfallKeepsItsFloor() {
		TestNetworks.bids["Facebook"] = 1.5
		// Facebook bids 1.5 and FairBid 1.2; both also fill, and so does SuperAwesome.
		TestNetworks.bids["FairBid"] = 1.2
		TestNetworks.fill += listOf("Facebook", "FairBid", "SuperAwesome")
		serveSettings("""{"providers":[{"net":"Facebook"},{"net":"FairBid"},{"net":"SuperAwesome"}],
			"Interstitial":[0,1,2],"iEcpm":[0.0,0.0,1.0]}""")
		val manager = start(false, AdType.Interstitial)
		settle("interstitial loaded") { manager.isReady(AdType.Interstitial) }
		// SuperAwesome (1.0) is under the best bid (1.5), so the waterfall does not ask it.
		assertEquals(listOf("Facebook"), TestNetworks.requests.toList())
		// The winner is notified at 1.2, which is FairBid's bid, the second price.
		assertEquals(mapOf("Facebook" to 1.2), TestNetworks.winNotices.toMap())
		// The losing bidder gets a loss notice with reason 102.
		assertEquals(mapOf("FairBid" to 102), TestNetworks.lossNotices.toMap())

		manager.showInterstitial(activity, callback)
		settle("interstitial closed") { "closed" in events }
		// The 1.5 bid is reported as cpm 1.35, not as the 1.2 clearing price.
		assertEquals("shown Facebook 1.35", events[0])
	}

	@Test
	fun lastPageAdShowsWhenNoNetworkFillsAndAnalyticsSeeIt() {
		val analytics = Collections.synchronizedList(ArrayList<String>())
		// The handler records each event name with its action; it is shared static state, which
		// the test sets back to null at the end.
		AnalyticsHub.setHandler { name, data -> analytics.add(name + " " + data.getString("action")) }
		AndroidInfo.manager.analyticsEnabled = true
		// SuperAwesome is not in fill, so its only load fails.
		serveSettings("""{"providers":[{"net":"SuperAwesome"}],"Interstitial":[0],"iEcpm":[1.0]}""")
		val manager = start(false, AdType.Interstitial)
		// Waits for that failed request before the first show.
		settle("no fill") { TestNetworks.requests.isNotEmpty() }
		manager.showInterstitial(activity, callback)
		settle("show failed") { events.isNotEmpty() }
		assertEquals(listOf("failed No Fill"), events.toList())

		events.clear()
		// With last-page content set, the next show no longer fails for lack of fill.
		manager.lastPageContent = LastPageAdContent("Spike Ball", "Play the next level", "https://localhost/")
		manager.showInterstitial(activity, callback)
		// The last-page ad shows as an alert dialog, and dismissing that dialog closes the ad.
		settle("last page shown") { events.isNotEmpty() && ShadowAlertDialog.getLatestAlertDialog() != null }
		ShadowAlertDialog.getLatestAlertDialog().dismiss()
		settle("last page closed") { "closed" in events }
		assertEquals(listOf("shown LastPage 0.0", "complete", "closed"), events.toList())
		// The first, failed show left no analytics event; the last-page show left two.
		assertEquals(listOf("PSV_AdEvent TryShow", "PSV_AdEvent Closed"), analytics.toList())
		AnalyticsHub.setHandler(null)
		AndroidInfo.manager.analyticsEnabled = false
	}

	@Test
	fun retryDelayGrowsByAFifthUpToFiveMinutes() {
		// An anonymous subclass lets the test create RequestState directly, and retryDelay is read
		// through reflection.
		val state = object : RequestState() {}
		val retryDelay = RequestState::class.java.getDeclaredField("retryDelay").apply { isAccessible = true }
		val delays = ArrayList<Long>()
		// Each round records one failure with -1L and 3, then checks that requests are refused.
		repeat(22) {
			state.onRequestFailed(-1L, 3)
			assertFalse(state.isRequestAllowed())
			delays.add(retryDelay.getLong(state))
		}
		// Each delay adds a fifth: 12000 + 2400 = 14400, then 14400 + 2880 = 17280.
		assertEquals(listOf(12000L, 14400L, 17280L), delays.take(3))
		// With integer division the nineteenth failure would give 266212 + 53242 = 319454, so it
		// is clamped to 300000, and the last three rounds stay there.
		assertEquals(300000L, delays.last())
		assertTrue(delays.zipWithNext().all { (a, b) -> b == minOf(a + a / 5, 300000L) })
	}
}
