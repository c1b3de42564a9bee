/*
 * Drives the real network adapters end to end. Each test writes mediation settings into a field. A
 * loopback HTTP server hands those settings to the SDK when it asks for them, and also answers
 * OpenRTB bid and win calls. The SDK is then started through the public builder. settle() pumps
 * the main looper and polls a condition while SDK threads run, and every ad callback is appended
 * to events so a test can assert the exact order of shown, complete and closed. setUp must run
 * before start(), since it points the settings loader and the bid property at the server's port,
 * and tearDown puts the shared static flags back.
 */
package com.cleversolutions.adapters

import android.app.Activity
import com.chartboost.heliumsdk.HeliumBackend
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdInfo
import com.cleversolutions.ads.AdManager
import com.cleversolutions.ads.AdSizeSpec
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.AndroidInfo
import com.cleversolutions.internal.BannerContainer
import com.cleversolutions.internal.RemoteSettingsLoader
import com.cleversolutions.internal.mediation.MediationManager
import com.mbridge.msdk.mbbid.out.BidManager
import com.sun.net.httpserver.HttpServer
import com.unity3d.ads.UnityAds
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.net.InetSocketAddress
import java.util.Collections

/**
 * The networks' adapters and agents, started as the app starts the SDK
 * (AndroidInfo.builder()...start(activity)) with settings that name the networks, served on
 * loopback; the networks' SDKs are the stand-ins in stubs/.
 * The adapters and the Helium SDK start once per process and keep their first app ids (a test-mode
 * start gives them "DEMO"), so this class runs in a sandbox, a process, of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.cleversolutions.adapters"])
class NetworksTest {

	private lateinit var activity: Activity
	private lateinit var server: HttpServer
	/**
	 * Read by the /settings handler on each request, so start() must assign it before the SDK
	 * fetches; an empty object is what a fetch gets before that.
	 */
	private var settings = "{}"
	/**
	 * Written from the server's threads, hence synchronized: the bid request body comes first,
	 * then a "win <query>" entry once the win notice arrives.
	 */
	private val bidRequests: MutableList<String> = Collections.synchronizedList(ArrayList())
	/**
	 * Written from SDK callbacks and read by the polling loop; toList() takes a copy before each
	 * comparison.
	 */
	private val events: MutableList<String> = Collections.synchronizedList(ArrayList())

	private val callback = object : AdCallback {
		override fun onShown(ad: AdInfo) { events.add("shown ${ad.network} ${ad.cpm}") }
		override fun onShowFailed(message: String) { events.add("failed $message") }
		override fun onComplete() { events.add("complete") }
		override fun onClosed() { events.add("closed") }
	}

	@Before
	fun setUp() {
		// A zero delay lets an interstitial show right after it loads; AndroidInfo.manager is
		// shared static state, so the value carries over between tests.
		AndroidInfo.manager.interstitialDelay = 0
		activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		// Port 0 lets the OS pick a free port; the real one is read back from address for the URLs
		// below.
		server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
			createContext("/settings") { exchange -> reply(exchange, settings) }
			// myTarget's bid endpoint: one OpenRTB bid at 3.0 for the impression asked.
			createContext("/mytarget/bid") { exchange ->
				val request = JSONObject(exchange.requestBody.readBytes().decodeToString())
				bidRequests.add(request.toString())
				// The escaped dollar keeps ${AUCTION_PRICE} as literal text rather than a Kotlin
				// template, so the SDK can put the clearing price into the win URL; the last test
				// sees it come back as price=1.0.
				val bid = JSONObject().put("id", "bid-1").put("impid", request.getJSONArray("imp").getJSONObject(0).getString("id"))
					.put("price", 3.0).put("adm", "<ad/>")
					.put("nurl", "http://127.0.0.1:${address.port}/mytarget/win?price=\${AUCTION_PRICE}")
				// The response echoes the request id, and the bid carries the impression id taken
				// above, so the bid matches the request it answers.
				reply(exchange, JSONObject().put("id", request.getString("id")).put("cur", "USD")
					.put("seatbid", JSONArray().put(JSONObject().put("bid", JSONArray().put(bid)))).toString())
			}
			createContext("/mytarget/win") { exchange ->
				bidRequests.add("win ${exchange.requestURI.query}")
				reply(exchange, "{}")
			}
			// start() returns at once; requests are then handled on the server's own threads.
			start()
		}
		RemoteSettingsLoader.settingsUrl = "http://127.0.0.1:${server.address.port}/settings"
		// The bid endpoint is passed through a system property, which stays set for the rest of
		// the process.
		System.setProperty("cas.mytarget.bid", "http://127.0.0.1:${server.address.port}/mytarget/bid")
	}

	@After
	fun tearDown() {
		// A zero delay means exchanges still open are not waited for.
		server.stop(0)
		RemoteSettingsLoader.settingsUrl = null
		// The first test turns this static flag off; without resetting it, later tests in this
		// process would get no fill from that network.
		UnityAds.fill = true
	}

	private fun reply(exchange: com.sun.net.httpserver.HttpExchange, text: String) {
		val body = text.toByteArray()
		// The exact body length is declared before writing, and closing the stream through use
		// ends the exchange.
		exchange.sendResponseHeaders(200, body.size.toLong())
		exchange.responseBody.use { it.write(body) }
	}

	/** Runs the main looper (the worker and io threads run by themselves) until done() holds. */
	private fun settle(what: String, done: () -> Boolean) {
		// 3000 rounds of at least 5 ms give a condition roughly 15 seconds before the test fails
		// with the events seen so far.
		repeat(3000) {
			ShadowLooper.idleMainLooper()
			if (done()) return
			Thread.sleep(5)
		}
		fail("Timed out waiting for $what; events: $events")
	}

	/** Settings naming the networks (net, label, settings) of each ad type's waterfall, best first. */
	private fun start(key: String, type: AdType, vararg networks: Triple<String, String, String>): AdManager {
		val providers = JSONArray()
		// Each Triple becomes one provider object holding its net, label and network settings
		// string.
		networks.forEach { providers.put(JSONObject().put("net", it.first).put("label", it.second).put("settings", it.third)) }
		// The ad type's name keys the waterfall as provider indices in argument order; two
		// networks give, for example, "Interstitial":[0,1].
		settings = JSONObject().put("providers", providers)
			.put(type.name, JSONArray(networks.indices.toList())).toString()
		var initialized = false
		// Test mode is off so the served settings are used; the listener sets initialized only on
		// success, so a failed start ends in the settle time-out.
		val manager = AndroidInfo.builder().setTestMode(false).setAppKey(key).setAdTypes(type)
			.setInitListener { success, _ -> initialized = success }
			.start(activity)
		settle("initialization") { initialized }
		return manager
	}

	@Test
	fun interstitialFallsThroughUnitysNoFillToYandexAndShows() {
		// The first network in the waterfall now fails its load, so the ad that loads must come
		// from the second, Yandex.
		UnityAds.fill = false
		val manager = start("inter", AdType.Interstitial,
			Triple("Unity", "", "{\"PlacementID\":\"video\"}"), Triple("Yandex", "", "{\"BlockID\":\"R-M-1\"}"))
		settle("interstitial loaded") { manager.isReady(AdType.Interstitial) }
		manager.showInterstitial(activity, callback)
		settle("interstitial closed") { "closed" in events }
		// Only Yandex's impression is reported; the failed load before it leaves no event.
		assertEquals(listOf("shown Yandex 0.0", "complete", "closed"), events.toList())
	}

	@Test
	fun rewardedBidsAndShowsThroughChartboostOnHelium() {
		HeliumBackend.shared()
		// The app signature is the one HeliumBackend exposes, and "Helium" is passed as this
		// provider's label.
		val manager = start("reward", AdType.Rewarded, Triple("Chartboost", "Helium",
			"{\"AppID\":\"app-1\",\"AppSignature\":\"${HeliumBackend.SIGNATURE}\",\"Placement\":\"reward\"}"))
		settle("rewarded loaded") { manager.isReady(AdType.Rewarded) }
		manager.showRewarded(activity, callback)
		settle("rewarded closed") { "closed" in events }
		// Won through a bid, the impression reports cpm 2.25, where the waterfall networks in this
		// class report 0.0.
		assertEquals(listOf("shown Chartboost 2.25", "complete", "closed"), events.toList())
	}

	@Test
	fun bannerLoadsAndShowsThroughAppLovin() {
		val manager = start("banner", AdType.Banner, Triple("AppLovin", "", "{\"ZoneID\":\"zone-1\"}"))
		// The container is built on the started manager, cast to MediationManager, and attached to
		// the activity before load().
		val banner = BannerContainer(activity, AdSizeSpec.BANNER, manager as MediationManager)
		banner.adListener = callback
		activity.setContentView(banner)
		banner.load()
		// Waits only for the first callback; a banner reports shown and nothing else here.
		settle("banner shown") { events.isNotEmpty() }
		assertEquals(listOf("shown AppLovin 0.0"), events.toList())
		// The loaded banner view has been added as the container's child.
		assertTrue(banner.childCount > 0)
	}

	@Test
	fun biddingRoundPicksMyTargetsHigherBidOverMintegral() {
		// Mintegral bids 1.0, below the 3.0 the server bids for myTarget; that lower bid becomes
		// the clearing price in the win notice.
		BidManager.bidPrice = 1.0
		val manager = start("bidding", AdType.Interstitial,
			Triple("Mintegral", "", "{\"PlacementID\":\"p1\",\"UnitID\":7}"), Triple("myTarget", "", "{\"SlotID\":5}"))
		settle("interstitial loaded") { manager.isReady(AdType.Interstitial) }
		manager.showInterstitial(activity, callback)
		settle("interstitial closed") { "closed" in events }
		// myTarget's 3.0 bid is reported as cpm 2.7.
		assertEquals(listOf("shown myTarget 2.7", "complete", "closed"), events.toList())
		// SlotID 5 goes out in the OpenRTB impression as the string tagid "5"; on failure the
		// message shows the whole request.
		assertTrue(bidRequests[0], bidRequests[0].contains("\"tagid\":\"5\""))
		// The win notice, sent at show time, carries the clearing price: the other bid.
		settle("win notice") { bidRequests.size > 1 }
		assertEquals("win price=1.0", bidRequests[1])
	}
}
