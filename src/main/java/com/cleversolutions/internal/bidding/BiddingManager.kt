/*
 * Runs a bidding auction for one ad type over a list of bidding units and reports the outcome to
 * an AdRequestManager that it holds only weakly. Construction sorts the units and removes
 * cross-mediation entries. startBidding posts one AuctionRound at a time, and bid results arrive
 * through onBidSuccess and onBidFailed, which pass them on to that round. When a unit wins, it
 * gets a win notice with a computed clearing price, and then its agent is loaded under a timeout.
 * A failed load hands units back and resumes the manager's waterfall, while a successful load
 * sends loss notices to the other cached units. currentTask is the shared state that blocks
 * overlapping rounds and ignores results from stale rounds.
 */
package com.cleversolutions.internal.bidding

import android.content.Context
import android.util.Log
import androidx.annotation.WorkerThread
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.bidding.BidError
import com.cleversolutions.ads.bidding.BidListener
import com.cleversolutions.ads.bidding.BiddingAgent
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.cleversolutions.basement.BasementExecutor
import com.cleversolutions.internal.AdsSettingsData
import com.cleversolutions.internal.mediation.AdRequestManager
import com.cleversolutions.internal.mediation.AdUnitListener
import com.cleversolutions.internal.mediation.MediationHost
import com.cleversolutions.internal.mediation.MediationService
import com.cleversolutions.internal.mediation.RequestTimeout
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * The class implements both Comparator and a Boolean predicate, so sortWith(this) uses compare and
 * removeAll(this) uses invoke.
 */
internal class BiddingManager(
    val adType: AdType,
    val bidUnits: MutableList<BiddingAgent>
) : MediationHost, Comparator<BiddingAgent>, (BiddingAgent) -> Boolean, AdUnitListener {

    companion object {
        /** The application context for auctions whose manager has no Activity yet. */
        var appContext: Context? = null
            private set

        /**
         * It stores applicationContext rather than the passed context, so this static field never
         * keeps an Activity alive.
         */
        fun update(context: Context, data: AdsSettingsData) {
            appContext = context.applicationContext
        }
    }

    /**
     * The reference is weak so the manager can be collected; most callbacks return early once
     * get() yields null, and buildLog prints "Detached" instead.
     */
    var managerRef: WeakReference<AdRequestManager> = WeakReference(null)
    private var loadTimer = RequestTimeout()
    /**
     * It is non-null while a round runs; startBidding refuses to start another round, and
     * onRequestDone ignores any round that is not this one.
     */
    private var currentTask: AuctionRound? = null
    val floor = currentTask?.floor ?: 0.0

    /**
     * Sorting runs before filtering. invoke removes every CrossMediationUnit, but a unit with
     * mediation "max" first enables cross mediation on the first unit whose network is "MAX".
     */
    init {
        bidUnits.sortWith(this)
        bidUnits.removeAll(this)
    }

    /**
     * This is null once the manager is collected or its own context reference has been cleared.
     */
    override val context: Context?
        get() = managerRef.get()?.contextRef?.get()

    fun findUnitByAgent(agent: InterstitialAgent): BiddingAgent? {
        return bidUnits.find { it.agent == agent }
    }

    /**
     * Units that are cached with status 0 come first, and the rest are ordered by sortPrice,
     * highest first. For example, sortPrice 2.0 against 1.5 gives 1.5.compareTo(2.0) = -1, so the
     * 2.0 unit goes ahead.
     */
    override fun compare(o1: BiddingAgent, o2: BiddingAgent): Int {
        val statusLoaded1 = o1.currStatus == 0 && o1.isAdCached()
        val statusLoaded2 = o2.currStatus == 0 && o2.isAdCached()
        if (statusLoaded1 != statusLoaded2) {
            return if (statusLoaded1) -1 else 1
        }
        return o2.sortPrice.compareTo(o1.sortPrice)
    }

    /**
     * Both the unit and its agent must report a cached ad. With no network, the agent must also
     * allow showing offline; otherwise the unit is logged and skipped.
     */
    fun findReadyUnit(): BiddingAgent? {
        val hasNetwork = BasementExecutor.isNetworkConnected()
        return bidUnits.find {
            if (it.isAdCached()) {
                val agent = it.agent ?: return@find false
                if (agent.isAdCached()) {
                    return@find if (hasNetwork || agent.isShowWithoutNetwork()) {
                        true
                    } else {
                        agent.log("Ready but show are not allowed without network connection")
                        false
                    }
                }
            }
            false
        }
    }

    /**
     * As the removeAll predicate, it returns true for every CrossMediationUnit, even when no MAX
     * unit was found, so such units never stay in the list. It returns false for all other units.
     */
    override fun invoke(unit: BiddingAgent): Boolean {
        if (unit is CrossMediationUnit) {
            if (unit.mediation == "max") {
                bidUnits.forEach { appLovin ->
                    if (appLovin.network == "MAX") {
                        logWithNetwork("Cross mediation enabled by: MAX", unit.network, false)
                        appLovin.enableCrossMediation(unit.unitId)
                        return true
                    }
                }
            }
            logError("Cross mediation enable failed to: ${unit.mediation}", unit.network)
            return true
        }
        return false
    }

    @WorkerThread
    fun startBidding(price: Double) {
        // A call made while a round is still running is dropped, not queued.
        if (currentTask != null) {
            logInfo("Start new Bidding Requests but previously are not complete")
            return
        }
        log("Start request with floor: $price")
        currentTask = AuctionRound(this, price)
        BasementExecutor.postWorker(currentTask!!)
    }

    @WorkerThread
    fun onRequestDone(task: AuctionRound) {
        // If the manager is gone, the round stays current, so later startBidding calls are
        // refused.
        val host = managerRef.get() ?: return
        if (task == currentTask) {
            currentTask = null
            if (task.isFilled) {
                // Cross-mediation units are stripped again before the first unit in the list is
                // attached to the manager.
                bidUnits.removeAll(this)
                host.attachAgent(bidUnits[0])
            }
            host.startWaterfall()
        } else logInfo("Bidding request done Task mismatch")
    }

    fun findCachedUnit(): BiddingAgent? {
        return bidUnits.find { it.isAdCached() }
    }

    @WorkerThread
    fun notifyAuctionEnd(price: Double) {
        // A null unit excludes nobody, so every cached unit receives reason 103 at the given
        // price.
        sendLossNotices(null, price, 103)
    }

    @WorkerThread
    private fun loadContent(unit: BiddingAgent) {
        val host = managerRef.get() ?: return logInfo("Load ad content called but manager detached")
        try {
            // It reuses the bound agent or creates one. This manager becomes the load listener, so
            // the result comes back through onAdLoaded or onAdFailed.
            val agent = unit.agent ?: unit.createAgent()
            unit.bindAgent(agent, this)
            agent.loadListener = this
            // An agent that is already cached skips the timer and reports loaded at once.
            if (agent.isAdCached()) {
                logWithNetwork("Ad content already loaded", unit.network, true)
                onAdLoaded(agent)
            } else {
                logWithNetwork("Begin load Ad content", unit.network, true)
                loadTimer.startTimeout(agent, 5L)
            }
        } catch (e: Throwable) {
            logError("Load content failed: $e", unit.network)
            loadTimer.cancel()
            unit.onRequestFailed(6 * 60 * 1000L, 3)
            bidUnits.removeAll(this)
            host.attachAgent(unit)
            host.startWaterfall()
        }
    }

    /**
     * The agent is rebound to this manager before reset. Afterwards the unit has no agent, so
     * loadContent would create a new one.
     */
    fun releaseUnit(unit: BiddingAgent) {
        unit.agent?.let { unit.bindAgent(it, this) }
        unit.reset()
        unit.agent = null
    }

    fun detachUnit(unit: BiddingAgent) {
        managerRef.get()?.attachAgent(unit)
    }

    override fun log(message: String, debugOnly: Boolean) {
        logWithNetwork(message, null, debugOnly)
    }

    override fun logInfo(message: String) {
        Log.w("CAS", buildLog(message, network = null))
    }

    fun logError(message: String, network: String) {
        Log.w("CAS", buildLog(message, network))
    }

    private fun buildLog(message: String, network: String?): String {
        val typeName = managerRef.get()?.typeName ?: "Detached"
        return if (network.isNullOrEmpty()) "$typeName Bidding | $message"
        else "$typeName Bidding | [$network] $message"
    }

    /**
     * With debugLog on, debug-only messages go to verbose logging alone, and other messages also
     * reach the init listener. With it off, only messages that are not debug-only reach the
     * listener.
     */
    fun logWithNetwork(message: String, network: String?, debugOnly: Boolean) {
        if (MediationService.debugLog) {
            val msg = buildLog(message, network)
            if (debugOnly) {
                Log.v("CAS", msg)
            } else {
                Log.d("CAS", msg)
                MediationService.initListener?.onLog(msg)
            }
        } else if (!debugOnly) {
            MediationService.initListener?.onLog(buildLog(message, network))
        }
    }

    @WorkerThread
    override fun onAdFailed(agent: InterstitialAgent) {
        // The timer is cancelled and the listener cleared before the manager check, so a result
        // that arrives after detachment only stops the load.
        loadTimer.cancel()
        agent.loadListener = null
        val host = managerRef.get() ?: return
        findUnitByAgent(agent)?.let { unit ->
            if (agent.currStatus == 4) {
                agent.loadListener = unit
                unit.onRequestTimeout()
            } else {
                unit.onRequestFailed(6 * 60 * 1000L, 3)
            }
            host.attachAgent(unit)
        }
        // This runs even when no unit matches the agent, so the waterfall resumes whenever the
        // manager is present.
        bidUnits.removeAll(this)
        host.startWaterfall()
    }

    @WorkerThread
    override fun onAdLoaded(agent: InterstitialAgent) {
        loadTimer.cancel()
        agent.loadListener = null
        // If the manager is gone, no loss notices are sent and clearWinnerState is not called.
        val host = managerRef.get() ?: return
        val unit = findUnitByAgent(agent)
        if (unit != null) sendLossNotices(
            unit,
            unit.cpm,
            102
        )
        // Every other cached unit gets a loss notice with reason 102, priced at the loaded unit's
        // cpm.
        host.clearWinnerState()
    }

    @WorkerThread
    fun onBidSuccess(unit: BiddingAgent) {
        if (unit.isBidding) reportEvent(2, unit.network)
        detachUnit(unit)
        if (MediationService.debugLog) {
            val message =
                "Bid success: ${unit.cpm} [${unit.getLastResponseTime()} millis]"
            if (unit.originNetwork == unit.network) {
                logWithNetwork(message, unit.network, false)
            } else {
                logWithNetwork("$message from ${unit.originNetwork}", unit.network, false)
            }
        }
        // The result is forwarded only while a round is current. A bid that arrives after
        // onRequestDone is still detached but otherwise ignored.
        currentTask?.onBidFilled(unit)
    }

    @WorkerThread
    fun onBidFailed(unit: BiddingAgent, error: BidError) {
        if (MediationService.debugLog) {
            logWithNetwork(
                "Bid failed: ${error.message} Code:${error.code} [${unit.getLastResponseTime()} millis]",
                unit.network,
                true
            )
            error.content?.let {
                // Empty JSON content is not logged.
                if (it.length() != 0) {
                    logWithNetwork(it.toString(), unit.network, true)
                }
            }
        }
        if (unit.isBidding && error.code == 204) reportEvent(1, unit.network)
        detachUnit(unit)
        // A failed unit is handed to the manager before the round is told to drop it.
        currentTask?.onUnitCancelled(unit)
    }

    override fun notifyAd(agent: InterstitialAgent) {
        // Nothing to do
    }

    @WorkerThread
    fun sendWinNotice(winUnit: BiddingAgent, priceFloor: Double) {
        // The clearing price is the highest cpm among other units that lies above the floor and
        // below the winner's cpm. For example, with floor 0.5, winner 3.0 and others 4.0, 2.0 and
        // 1.0, the result is 2.0. With floor 0 and no such unit, it becomes 3.0 * 0.8 = 2.4.
        var clearingPrice = priceFloor
        bidUnits.forEach {
            if (it != winUnit && clearingPrice < it.cpm && it.cpm < winUnit.cpm) {
                clearingPrice = it.cpm
            }
        }
        if (clearingPrice < 0.0001) clearingPrice = winUnit.cpm * 0.8
        logWithNetwork("Send Win notice, clearing price: $clearingPrice", winUnit.network, true)
        if (winUnit.isBidding && winUnit.bidPrice?.isValid == true) {
            reportEvent(3, winUnit.network)
        }
        // Loading starts whether the win notice succeeds or fails; only the log message differs.
        winUnit.notifyWin(clearingPrice, object : BidListener {
            override fun onSuccess(response: JSONObject) {
                logWithNetwork("Bidding Win notice complete ", winUnit.network, true)
                loadContent(winUnit)
            }

            override fun onError(error: BidError) {
                logError("Bidding Win notice failed: ${error.message} Code: ${error.code}", winUnit.network)
                error.content?.let {
                    logWithNetwork("Content: $it", winUnit.network, false)
                }
                loadContent(winUnit)
            }
        })
    }

    @WorkerThread
    private fun sendLossNotices(sendToUnit: BiddingAgent?, price: Double, reason: Int) {
        // Errors are caught per unit, so one failing notice does not stop the rest.
        bidUnits.forEach { unit ->
            try {
                if (unit != sendToUnit && unit.isAdCached()) {
                    logWithNetwork("Send Loss notice, clearing price: $price", unit.network, true)
                    if (unit.isBidding && unit.bidPrice?.isValid == true) {
                        reportEvent(4, unit.network)
                    }
                    unit.sendLossNotice(reason, price)
                }
            } catch (e: Throwable) {
                logError("Send Loss notice failed: $e", unit.network)
            }
        }
    }

    // Does nothing
    private fun reportEvent(event: Int, network: String) = Unit
}
