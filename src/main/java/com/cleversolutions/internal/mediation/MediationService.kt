/*
 * Keeps one map of network adapters for the process and routes settings, bid requests and early
 * initialization through it. getAdapters builds the map on its first call from NetworkNames,
 * dropping blocked, missing and failed networks, and every other method reads that map.
 * applySettings merges server values into an adapter, buildBidRequest collects each adapter's
 * bidding data, and getStatusString reports which networks were created.
 */
package com.cleversolutions.internal.mediation

import android.content.Context
import android.util.Log
import androidx.annotation.WorkerThread
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.NetworkNames
import com.cleversolutions.ads.mediation.MediationAdapter
import com.cleversolutions.internal.AdsSettingsData
import com.cleversolutions.internal.AnrWatchdog
import com.cleversolutions.internal.InitListener
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Adapters are built once by getAdapters and cached in adapterMap; later calls return that same
 * map.
 */
internal object MediationService {

    /**
     * Gates the debug lines written while adapters are built and settings are applied.
     */
    var debugLog = false
        private set

    /**
     * Null until the first getAdapters call; afterwards it holds the built map, even when that map
     * is empty.
     */
    private var adapterMap: ConcurrentHashMap<String, MediationAdapter>? = null
    var initListener: InitListener? = null
    var anrWatchdog: AnrWatchdog? = null

    val interstitialClosedAt = AtomicLong()

    @get:WorkerThread
    val netList: MutableList<String> = ArrayList()

    var mediationInfo: String = ""

    var testMode: Boolean? = null
    var remoteSettings: Map<String, String>? = null

    /**
     * Returns null for names that are unknown, blocked or whose adapter could not be made; the
     * first call builds the map.
     */
    @WorkerThread
    fun getAdapter(net: String): MediationAdapter? = getAdapters()[net]

    @WorkerThread
    fun getAdapters(): Map<String, MediationAdapter> {
        // The cached map is returned even when empty, so once initSecondProcess clears it, nothing
        // is rebuilt and lookups return null.
        adapterMap?.let { return it }
        // blockNets is a space-separated list of names, read only on the first build; later
        // changes to remoteSettings have no effect.
        val remoteBlackList = remoteSettings?.get("blockNets")?.split(' ')
        val result = ConcurrentHashMap<String, MediationAdapter>()
        for (net in NetworkNames.getNames()) {
            if (net.isEmpty()) continue
            val message = if (remoteBlackList != null && net in remoteBlackList) {
                "Network in black list"
            } else {
                // AdapterResult reports three outcomes: SDK missing, adapter failed, or a created
                // adapter, which may still be null.
                val adapter = AdapterResult.create(net)
                // Networks whose SDK is missing are skipped without a log line, unlike blocked or
                // failed ones.
                if (adapter.sdkMissing) continue
                if (adapter.adapterFailed) {
                    "SDK Not Found"
                } else {
                    val created = adapter.adapter
                    if (created != null) {
                        result[net] = created
                        continue
                    }
                    "Adapter Not Found"
                }
            }
            // Only networks that were not added reach this line, each with the reason chosen
            // above.
            if (debugLog) Log.d("CAS", "Create [$net]: $message")
        }
        if (debugLog) {
            val text = buildString {
                append("Create mediation:")
                for (entry in result.entries) {
                    append("\n - ")
                    append(entry.key)
                    append(": ")
                    // A throwing versionAndVerify only drops that adapter's version from the log,
                    // not the whole message.
                    runCatching {
                        append(entry.value.versionAndVerify)
                    }
                }
            }
            Log.d("CAS", text)
        }
        // The map is stored only after the whole loop, so a build that throws leaves the cache
        // null and the next call builds again.
        adapterMap = result
        return result
    }

    fun buildBidRequest(baseBid: JSONObject, type: AdType): JSONObject {
        val adapters = getAdapters()
        // Each adapter writes its own entries into this shared object; one that throws is logged
        // and the rest still run.
        val result = JSONObject()
        for (entry in adapters.entries) {
            try {
                entry.value.buildBiddingRequest(baseBid, type, result)
            } catch (t: Throwable) {
                Log.e("CAS", "Catch Build bidding request ${entry.value.net}:${t.javaClass.name}", t)
            }
        }
        // The result is empty when no adapter added anything, otherwise the per-network data is
        // nested under "adNetworks".
        return if (result.length() == 0) result else JSONObject().also { it.put("adNetworks", result) }
    }

    /**
     * Builds the map first if needed, then lets every adapter handle the second process before the
     * map is emptied.
     */
    fun initSecondProcess(context: Context) {
        for (entry in getAdapters().entries) {
            try {
                entry.value.onInitSecondProcess(context)
            } catch (t: Throwable) {
                Log.e("CAS", "Catch Init second process ${entry.value.net}:${t.javaClass.name}", t)
            }
        }
        // This empties the cached map in place, so adapters stay unavailable for the rest of this
        // process.
        adapterMap?.clear()
    }

    // Averages the configured eCPM with the one already set for the ad type
    private fun updateEcpm(
        adapter: MediationAdapter,
        adType: Int,
        data: AdsSettingsData,
        level: Int
    ) {
        // A level beyond the configured array yields 0, which the next check skips.
        val newValue = when (adType) {
            // Types 0, 1 and 2 read bEcpm, iEcpm and rEcpm at index level; any other type changes
            // nothing.
            0 -> if (level < data.bEcpm.size) data.bEcpm[level] else 0f
            1 -> if (level < data.iEcpm.size) data.iEcpm[level] else 0f
            2 -> if (level < data.rEcpm.size) data.rEcpm[level] else 0f
            else -> return
        }
        // Written as a negation so NaN is rejected along with zero and negatives.
        if (!(newValue > 0f)) return
        // Worked example: existing 2.0 and new 4.0 give 3.0; a stored 0 is treated as unset and
        // replaced.
        adapter.adTypeECPM[adType] = if (adapter.adTypeECPM[adType] == 0f) {
            newValue
        } else {
            (adapter.adTypeECPM[adType] + newValue) * 0.5f
        }
    }

    fun applySettings(
        info: NetworkConfig,
        adsData: AdsSettingsData,
        level: Int
    ) {
        // Networks without a created adapter are ignored, so their settings are dropped.
        val adapter = getAdapter(info.net) ?: return
        // Apply common App ID if needed
        if (adapter.appID.isEmpty()) {
            // An app ID set earlier is kept. MAX takes the AppLovin ID, and unlisted networks or a
            // null setting leave the ID unchanged.
            val appId = when (adapter.net) {
                "AdMob" -> adsData.admob_app_id
                "AppLovin" -> adsData.applovin_app_id
                "IronSource" -> adsData.ironsource_app_id
                "MAX" -> adsData.applovin_app_id
                else -> null
            }
            if (appId != null) adapter.appID = appId
        }
        // Each call averages again, so repeated values pull toward the latest: a stored 2.0 given
        // 4.0 twice becomes 3.0, then 3.5.
        for (adType in 0..2) {
            updateEcpm(adapter, adType, adsData, level)
        }
        // A failing adapter keeps its app ID and eCPM updates; the error is only logged in debug
        // mode.
        try {
            adapter.prepareSettings(info)
        } catch (error: Throwable) {
            if (debugLog) Log.d(
                "CAS", "Apply settings [${info.uniqueID}] with error: $error"
            )
        }
    }

    fun initEarlyNetworks() {
        // Does nothing if getAdapters has not built the cache yet.
        adapterMap?.let {
            for (entry in it.entries) {
                if (entry.value.isEarlyInit) {
                    // Only adapters flagged isEarlyInit are started here; the rest are not
                    // touched.
                    entry.value.initialize()
                }
            }
        }
    }

    // One char per known network: '1' when its adapter was created, '0' otherwise
    @WorkerThread
    fun getStatusString(): String {
        val initAdapters = getAdapters()
        val list = NetworkNames.getNames()
        // Sized by all names, including empty ones, so the string length always equals the
        // NetworkNames count; for names A, empty, B with only A created, the result is 100.
        val chars = CharArray(list.size)
        var iChar = 0
        for (net in list) {
            val adapter = initAdapters[net]
            // Characters follow NetworkNames order; empty names always map to '0' because they are
            // never created.
            if (adapter == null) chars[iChar++] = '0' else chars[iChar++] = '1'
        }
        return String(chars)
    }

}
