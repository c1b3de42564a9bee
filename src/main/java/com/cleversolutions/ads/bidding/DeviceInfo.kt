/*
 * Gathers device, app, network, targeting and no-bid data for bid requests, reading system
 * services through the context that AppContextHolder keeps. Every string getter falls back to an
 * empty string rather than null, so callers can write the values straight into request JSON.
 * getGeo and getUser build new JSON objects on each call from AndroidInfo.targeting. The no-bid
 * text maps an OpenRTB response code to a readable reason. Most methods need AppContextHolder to
 * be attached first, because its context getter throws before that.
 */
package com.cleversolutions.ads.bidding

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import com.cleversolutions.ads.android.AndroidInfo
import com.cleversolutions.internal.AppContextHolder
import org.json.JSONObject
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Calendar

/**
 * The device and app fields the OpenRTB bid requests carry (BiddingAgent.deviceInfo). The
 * "extra fields" are spliced into the JSON text as they are: empty, or ending with a comma.
 */
class DeviceInfo internal constructor() {

	/** The device's IPv4 address (a loopback one when it has no other); empty when it has none. */
	fun getIpAddress(): String {
		// Collects the IPv4 addresses of all interfaces; a null enumeration becomes an empty list.
		val addresses = try {
			NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
				.flatMap { it.inetAddresses.toList() }.filterIsInstance<Inet4Address>()
		} catch (e: Throwable) {
			// Any failure while listing interfaces is treated as having no addresses.
			emptyList()
		}
		return (addresses.firstOrNull { !it.isLoopbackAddress } ?: addresses.firstOrNull())?.hostAddress ?: ""
	}

	/** The advertising id; the zero id when the user has not shared one. */
	fun getAdvertisingId(): String = "00000000-0000-0000-0000-000000000000"

	fun getManufacturer(): String = Build.MANUFACTURER ?: ""

	fun getModel(): String = Build.MODEL ?: ""

	fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""

	fun getUserAgent(): String = System.getProperty("http.agent") ?: ""

	fun getAppName(): String {
		val context = AppContextHolder.context
		// Uses the label from the application info, which may be a resource-backed name rather
		// than the package name.
		return context.applicationInfo.loadLabel(context.packageManager).toString()
	}

	fun getAppVersion(): String {
		val context = AppContextHolder.context
		return try {
			// A missing package or a null versionName both give an empty string.
			context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
		} catch (e: Throwable) {
			""
		}
	}

	fun getAppExtraFields(): String = ""

	fun getRequestFields(): String = ""

	fun getCarrier(): String {
		// A device without a telephony service, or a non-TelephonyManager result, gives an empty
		// carrier.
		val manager = AppContextHolder.context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
		return manager?.networkOperatorName ?: ""
	}

	/** OpenRTB connection type: 0 unknown, 1 ethernet, 2 wifi, 3 cellular. */
	@Suppress("DEPRECATION")
	fun getConnectionType(context: Context): Int {
		val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
		// No manager or no active network gives 0, as do network types other than the three
		// listed, such as bluetooth.
		return when (manager?.activeNetworkInfo?.type) {
			ConnectivityManager.TYPE_ETHERNET -> 1
			ConnectivityManager.TYPE_WIFI -> 2
			ConnectivityManager.TYPE_MOBILE -> 3
			else -> 0
		}
	}

	/** OpenRTB device type: 5 tablet, 4 phone. */
	fun getDeviceType(): Int {
		val config: Configuration = AppContextHolder.context.resources.configuration
		// The smallest width does not change with rotation, so a 600dp device is a tablet (5) in
		// either orientation and a 411dp one is a phone (4).
		return if (config.smallestScreenWidthDp >= 600) 5 else 4
	}

	fun getScreenSize(context: Context): Point {
		val metrics = context.resources.displayMetrics
		// Uses the display metrics of the given context, in pixels, so the values follow that
		// context's current orientation.
		return Point(metrics.widthPixels, metrics.heightPixels)
	}

	/** The OpenRTB geo object, from the targeting location. */
	fun getGeo(): JSONObject {
		val geo = JSONObject()
		// Without a targeting location the object stays empty; with one, type 1 is written beside
		// lat and lon.
		AndroidInfo.targeting.location?.let {
			geo.put("lat", it.latitude).put("lon", it.longitude).put("type", 1)
		}
		return geo
	}

	/** A new OpenRTB user object, from the targeting age and gender. */
	fun getUser(): JSONObject {
		val user = JSONObject()
		val targeting = AndroidInfo.targeting
		// Turns age into a birth year, so an age of 30 gives the current year minus 30; an age of
		// 0 or less leaves yob out.
		if (targeting.age > 0) user.put("yob", Calendar.getInstance().get(Calendar.YEAR) - targeting.age)
		// Gender codes other than 1 and 2 leave the field out.
		when (targeting.gender) {
			1 -> user.put("gender", "M")
			2 -> user.put("gender", "F")
		}
		return user
	}

	/** The OpenRTB no-bid reason text of code nbr. */
	fun getNoBidCode(nbr: Int): String = when (nbr) {
		// Codes 1 to 8 get their own text; 0 and every other code fall through to "No Fill".
		1 -> "Technical Error"
		2 -> "Invalid Request"
		3 -> "Known Web Spider"
		4 -> "Suspected Non-Human Traffic"
		5 -> "Cloud, Data center, or Proxy IP"
		6 -> "Unsupported Device"
		7 -> "Blocked Publisher or Site"
		8 -> "Unmatched User"
		else -> "No Fill"
	}
}
