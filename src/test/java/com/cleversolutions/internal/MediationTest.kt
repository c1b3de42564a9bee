package com.cleversolutions.internal

import android.app.Activity
import android.os.Looper
import com.cleversolutions.adapters.TestNetworks
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdInfo
import com.cleversolutions.ads.AdManager
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.AndroidInfo
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.net.InetSocketAddress
import java.util.Collections

/**
 * The SDK started as the app starts it, AndroidInfo.builder()...start(activity), with the tests'
 * own networks (com.cleversolutions.adapters.TestAdapters).
 */
@RunWith(RobolectricTestRunner::class)
class MediationTest {

	private lateinit var activity: Activity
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
		repeat(2000) {
			ShadowLooper.idleMainLooper()
			if (done()) return
			Thread.sleep(5)
		}
		fail("Timed out waiting for $what; events: $events")
	}

	/** Serves the mediation settings on loopback, as the settings server would. */
	private fun serveSettings(json: String) {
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
		var initOnMain: Boolean? = null
		val manager = AndroidInfo.builder()
			.setTestMode(testMode)
			.setAppKey("demo")
			.setAdTypes(*types)
			.setInitListener { success, _ -> if (success) initOnMain = Looper.myLooper() == Looper.getMainLooper() }
			.start(activity)
		settle("initialization") { initOnMain != null }
		assertEquals(true, initOnMain)
		return manager
	}

	@Test
	fun interstitialLoadsShowsAndKeepsItsCooldown() {
		TestNetworks.fill += "SuperAwesome"
		val manager = start(true, AdType.Interstitial)
		settle("interstitial loaded") { manager.isReady(AdType.Interstitial) }

		manager.showInterstitial(activity, callback)
		settle("interstitial closed") { "closed" in events }
		assertEquals(listOf("shown SuperAwesome 0.0", "complete", "closed"), events.toList())

		// The next show comes within the interval between impressions.
		AndroidInfo.manager.interstitialDelay = 60
		events.clear()
		settle("interstitial loaded again") { manager.isReady(AdType.Interstitial) || TestNetworks.requests.size > 1 }
		manager.showInterstitial(activity, callback)
		settle("cooldown") { events.isNotEmpty() }
		assertEquals(listOf("failed " + LocalStorage.getErrorText(2001)), events.toList())
	}
}
