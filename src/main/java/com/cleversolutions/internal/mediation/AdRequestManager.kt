/*
 * Decides, for one ad type, which ad gets loaded and shown by weighing a waterfall of network
 * configs against bidding agents. The constructor turns the remote provider list into bidding
 * agents and a Waterfall of the configs left over. Both get a weak reference back to this object.
 * requestAd moves the round through the state constants, and resolveWinner ends it by comparing
 * the cached bid with the best ready waterfall agent. Load callbacks on the MediationManager are
 * told of success or failure, with loadState keeping repeats down, and a failed round may arm a
 * delayed retry. showAd and canShowAd try sources in the same order: a regular ad, then the
 * interstitial cross ad for Rewarded, then the last page content.
 */
package com.cleversolutions.internal.mediation

import android.app.Activity
import android.content.Context
import android.text.format.DateUtils
import android.util.Log
import androidx.annotation.WorkerThread
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdInfo
import com.cleversolutions.ads.AdSizeSpec
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.android.AndroidInfo
import com.cleversolutions.ads.bidding.BiddingAgent
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.cleversolutions.basement.AnalyticsHub
import com.cleversolutions.basement.BasementExecutor
import com.cleversolutions.basement.CancellableTask
import com.cleversolutions.internal.AdsSettingsData
import com.cleversolutions.internal.AppContextHolder
import com.cleversolutions.internal.LocalStorage
import com.cleversolutions.internal.bidding.BiddingManager
import com.cleversolutions.internal.content.FullscreenContent
import com.cleversolutions.lastpagead.LastPageAgent
import java.lang.ref.WeakReference

/**
 * waterfallData holds indices into remoteData.providers, and indices out of range or pointing at
 * null entries are skipped. attachSize only goes into the log prefix and to initBidding.
 */
internal open class AdRequestManager(val adType: AdType,
                                remoteData: AdsSettingsData,
                                waterfallData: IntArray,
                                attachSize: AdSizeSpec?) {

    /**
     * Round states are held in state and load outcomes in loadState, and the two sets of values
     * are never compared with each other.
     */
    companion object {
        private const val NOT_SET = 0
        private const val STARTED = 1
        private const val TIMEOUT = 2
        private const val INSTANT = 3
        private const val BIDDING_WINS = 4
        private const val REQUEST = 5

        private const val LOAD_NONE = 0
        private const val LOAD_SUCCESS = 1
        private const val LOAD_FAILED = 2
        private const val LOAD_RESET = 3

        /**
         * Takes a weak reference so a pending timer does not keep the manager alive. It retries
         * only if no other round has started since the timer was posted.
         */
        private fun onRequestTimeout(ref: WeakReference<AdRequestManager>) {
            ref.get()?.run {
                if (state == NOT_SET) {
                    requestAd()
                }
            }
        }
    }

    val waterfall: Waterfall
    val biddingManager: BiddingManager

    /**
     * When this reference is cleared, most methods return early and no callbacks fire.
     */
    var managerRef = WeakReference<MediationManager>(null)
    /**
     * Only showAd assigns this, and only when it receives a non-null activity.
     */
    var contextRef = WeakReference<Context>(null)
        private set

    private var loadState = LOAD_NONE
    private var state = NOT_SET
    private var requestTimer: CancellableTask? = null

    /**
     * Fires onAdLoaded at most once until loadState leaves LOAD_SUCCESS. The next node is read
     * before each call, so a listener that unlinks itself does not break the walk. Each exception
     * is logged so the remaining listeners still run. loadState is set even when the manager is
     * gone and nobody is notified.
     */
    private fun notifyLoaded() {
        if (loadState == LOAD_SUCCESS) return
        loadState = LOAD_SUCCESS
        val callbacks = managerRef.get()?.loadCallbacks ?: return
        var node = callbacks.head
        while (node != null) {
            val next = node.next
            try {
                node.value.onAdLoaded(adType)
            } catch (e: Throwable) {
                Log.e("CAS", "Catched SafeEvent", e)
            }
            node = next
        }
    }

    /**
     * An agent named "MAX" also counts as "AppLovin" but not the other way round. For example,
     * with agents [MAX], a check for "AppLovin" returns true while a check for "MAX" on [AppLovin]
     * returns false. The recursion stops because the second call asks for "MAX".
     */
    private fun hasNetwork(agents: ArrayList<BiddingAgent>, networkName: String): Boolean {
        agents.forEach {
            if (it.network == networkName) return true
        }
        return networkName == "AppLovin" && hasNetwork(agents, "MAX")
    }

    /**
     * Logs only when collectLvl has the value-2 bit set. For example, 3 or 6 log and 1 or 4 do
     * not.
     */
    private fun logShowSkipped(reason: String) {
        managerRef.get()?.run {
            if ((settingsData.collectLvl and 2) == 2) {
                AnalyticsHub.logFailure(adType.name, "ShowSkipped", reason)
            }
        }
    }

    /**
     * The delay is in seconds and is added to the close time in milliseconds. For example, a delay
     * of 30 and a close at 1,000,000 block showing until the clock reaches 1,030,000. A delay of 0
     * or less never blocks.
     */
    private fun isInterstitialCooldown(): Boolean {
        return adType == AdType.Interstitial
                && AndroidInfo.manager.interstitialDelay.let { cooldown ->
            cooldown > 0 &&
                    cooldown * DateUtils.SECOND_IN_MILLIS + MediationService.interstitialClosedAt.get() >
                    System.currentTimeMillis()
        }
    }

    /**
     * Drops any pending retry before reporting the ad as loaded.
     */
    @WorkerThread
    open fun resetRequest() {
        requestTimer?.cancel()
        requestTimer = null
        notifyLoaded()
    }

    /**
     * A pending retry is cancelled first, so calling this directly replaces the timer.
     */
    fun requestAd() {
        requestTimer?.cancel()
        requestTimer = null
        val manager = managerRef.get() ?: return
        if (!manager.isEnabled(adType)) {
            logWarning("Request was rejected due to a disabled manager.")
            // Sends failure code 1002 once until loadState changes, so repeated rejected requests
            // do not spam listeners.
            if (loadState != LOAD_FAILED) {
                loadState = LOAD_FAILED
                val errorText = LocalStorage.getErrorText(1002)
                var node = manager.loadCallbacks.head
                while (node != null) {
                    val next = node.next
                    try {
                        node.value.onAdFailedToLoad(adType, errorText)
                    } catch (e: Throwable) {
                        Log.e("CAS", "Catched SafeEvent", e)
                    }
                    node = next
                }
            }
            return
        }
        when (state) {
            NOT_SET -> {
                // With no waterfall agents and no bid units there is nothing to load yet. The
                // request is parked in REQUEST until onInitFinished or onPeerLoaded calls again.
                if (waterfall.agents.isEmpty() && biddingManager.bidUnits.isEmpty()) {
                    state = REQUEST
                    logDebug("The request is pending until the initialization is complete.")
                    return
                }
                updateWaterfallState()
            }
            // A second request while parked fails with code 3. Because state stays REQUEST,
            // onRequestFailed does not arm the retry timer.
            REQUEST -> onRequestFailed(3)
            else -> {
                // Rounds already running (STARTED, TIMEOUT, INSTANT, BIDDING_WINS) are not
                // restarted.
                logDebug("Request Ad called but current state already $state")
            }
        }
    }

    /**
     * Lets onRequestFailed send failure callbacks again, since it only does so from LOAD_NONE.
     */
    fun resetLoadState() {
        loadState = LOAD_NONE
    }

    /**
     * Bidding wins only with a strictly higher cpm, so a tie goes to the waterfall. For example,
     * waterfall 1.2 against a 1.5 bid returns the bid agent, but against a 1.2 bid it returns the
     * waterfall agent. If takeAgent yields null, the method falls back to the waterfall agent.
     * When allowAuditor is true, the chosen waterfall agent is also passed to tryFree.
     */
    fun pollBestAd(allowAuditor: Boolean): InterstitialAgent? {
        val waterfallAgent = waterfall.findReadyAgent()
        val biddingUnit = biddingManager.findReadyUnit()
        if (biddingUnit != null
                && (waterfallAgent == null || waterfallAgent.cpm < biddingUnit.cpm)) {
            biddingUnit.takeAgent()?.let { agent ->
                biddingManager.releaseUnit(biddingUnit)
                return agent
            }
        }
        if (waterfallAgent != null) {
            if (allowAuditor) {
                waterfall.tryFree(waterfallAgent)
            }
            return waterfallAgent
        }
        return null
    }

    @WorkerThread
    fun showAd(activity: Activity?, callback: AdCallback?, checkCooldown: Boolean) {
        if (activity != null) {
            contextRef = WeakReference(activity)
        }
        // The content object is built before any check, so every failure below reaches the
        // caller's callback through reportShowError.
        val content = FullscreenContent(this, callback)
        val manager = managerRef.get() ?: let {
            content.reportShowError(1002)
            return
        }
        if (!manager.isEnabled(adType)) {
            content.reportShowError(1002)
            return
        }
        // Checks run in a fixed order and the first failure returns: enabled, cooldown, another
        // fullscreen showing, app paused. Each failure has its own error code.
        if (checkCooldown && isInterstitialCooldown()) {
            content.reportShowError(2001)
            return
        }
        if (FullscreenContent.isShowing()) {
            content.reportShowError(2002)
            logShowSkipped("Displayed:" + FullscreenContent.currentNetwork)
            return
        }
        if (AppContextHolder.isPaused()) {
            content.reportShowError(2003)
            logShowSkipped("AppPaused")
            return
        }
        // Normal show
        pollBestAd(false)?.let { adAgent ->
            content.show(adAgent)
            return
        }
        // Cross ad for Rewarded
        if (adType == AdType.Rewarded
                && AndroidInfo.manager.isCrossAdEnabled()
                && manager.isEnabled(AdType.Interstitial)) {
            // checkCooldown is false here, so the interstitial cooldown does not block the
            // rewarded fallback.
            val interstitialManager = manager.getManager(AdType.Interstitial)
            if (interstitialManager != null) {
                interstitialManager.showAd(activity, callback, false)
                return
            }
        }
        // Last Page Ad
        val lpContent: LastPageAdContent? = manager.lastPageContent
        if (lpContent != null) {
            // The last page agent is built with this waterfall and shown only when no regular or
            // cross ad was used.
            content.show(LastPageAgent(lpContent, waterfall))
            return
        }
        logDebug("Show Failed. No Fill")
        // Runs resume actions even on no fill. The skip reason appends the numeric round state, or
        // reads "NoNet" when offline.
        content.reportShowError(3)
        FullscreenContent.runResumeActions()
        if (BasementExecutor.isNetworkConnected()) logShowSkipped("NoFill$state")
        else logShowSkipped("NoNet")
    }

    /**
     * Forwards to the MediationManager and does nothing if it is gone.
     */
    fun attachAgent(adAgent: AdInfo) {
        managerRef.get()?.notifyEvent(adAgent)
    }

    /**
     * Uses the same source order as showAd but skips the showing and paused checks. LOAD_RESET,
     * set by onInitFinished when storage is unavailable, blocks only when checkLoadState is true.
     */
    fun canShowAd(checkLoadState: Boolean, checkCooldown: Boolean): Boolean {
        val manager = managerRef.get()
        if (manager == null || !manager.isEnabled(adType)) return false
        if (checkLoadState && loadState == LOAD_RESET
                && !LocalStorage.isAvailable(AndroidInfo.manager)) {
            return false
        }
        if (manager.lastPageContent == null && waterfall.findReadyAgent() == null
                && biddingManager.findReadyUnit() == null) {
            // The cross-ad check on the interstitial manager checks its load state but ignores its
            // cooldown, matching showAd.
            return adType == AdType.Rewarded
                    && AndroidInfo.manager.isCrossAdEnabled()
                    && manager.getManager(AdType.Interstitial)
                        ?.canShowAd(true, false) == true
        }
        return !(checkCooldown && isInterstitialCooldown())
    }

    /**
     * If waterfall levels remain, the round is STARTED. Otherwise it is TIMEOUT and bidding starts
     * with the best ready waterfall cpm as its price, or 0.0 when none is ready.
     */
    fun updateWaterfallState() {
        if (waterfall.hasLevelsLeft) {
            state = STARTED
            waterfall.startWaterfall()
        } else {
            state = TIMEOUT
            biddingManager.startBidding(waterfall.findReadyAgent()?.cpm ?: 0.0)
        }
    }

    /**
     * Bidding wins when no waterfall agent is ready, or when its positive price beats the
     * waterfall price. With no waterfall agent, the win notice price comes from findLowerEcpm.
     * Otherwise it is the waterfall price plus 10% of the gap, so a bid of 2.0 against 1.0
     * notifies 1.1.
     */
    @WorkerThread
    fun resolveWinner(timeoutErrorCode: Int) {
        val biddingUnit = biddingManager.findCachedUnit()
        val waterfallAgent = waterfall.findReadyAgent()
        if (biddingUnit != null) {
            val biddingPrice = biddingUnit.cpm
            if (waterfallAgent == null) {
                state = BIDDING_WINS
                logDebug(String.format("Bidding wins with price %.4f", biddingPrice))
                biddingManager.sendWinNotice(biddingUnit, waterfall.findLowerEcpm(biddingPrice))
                return
            }
            val waterfallPrice = waterfallAgent.cpm
            // Bidding outbids the waterfall
            if (biddingPrice > 0.0 && waterfallPrice < biddingPrice) {
                state = BIDDING_WINS
                logDebug(String.format(
                        "Bidding wins with price %.4f, Waterfall %.4f",
                        biddingPrice, waterfallPrice))
                biddingManager.sendWinNotice(biddingUnit,
                        waterfallPrice + (biddingPrice - waterfallPrice) * 0.1)
                return
            }
        }
        // Resetting to NOT_SET before both remaining outcomes lets the next requestAd start a
        // round and lets onRequestFailed arm the retry timer.
        state = NOT_SET
        if (waterfallAgent != null) {
            val price = waterfallAgent.cpm
            if (biddingUnit != null) {
                logDebug(String.format("Waterfall wins with price %.4f, Bidding %.4f",
                        price, biddingUnit.cpm))
            } else logDebug(String.format("Waterfall wins with price %.4f", price))
            // notifyAuctionEnd receives the winning waterfall price before the load is reported.
            biddingManager.notifyAuctionEnd(price)
            resetRequest()
            return
        }
        // No Fill
        logDebug("Bidding and Waterfall No Fill")
        onRequestFailed(timeoutErrorCode)
    }

    /**
     * When last page content exists, a failure is reported as a load. Failure callbacks fire only
     * from LOAD_NONE. The retry is armed only in NOT_SET with storage available, and the old timer
     * is cancelled so at most one retry is pending.
     */
    open fun onRequestFailed(errorCode: Int) {
        val manager = managerRef.get() ?: return
        if (manager.lastPageContent != null) {
            notifyLoaded()
        } else if (loadState == LOAD_NONE) {
            loadState = LOAD_FAILED
            val errorText = LocalStorage.getErrorText(errorCode)
            var node = manager.loadCallbacks.head
            while (node != null) {
                val next = node.next
                try {
                    node.value.onAdFailedToLoad(adType, errorText)
                } catch (e: Throwable) {
                    Log.e("CAS", "Catched SafeEvent", e)
                }
                node = next
            }
        }
        if (state == NOT_SET && LocalStorage.isAvailable(AndroidInfo.manager)) {
            val wrf = WeakReference(this)
            requestTimer?.cancel()
            requestTimer = BasementExecutor.postWorkerDelayed(LocalStorage.requestTimeout, Runnable {
                onRequestTimeout(wrf)
            })
        }
    }

    /**
     * Only a BIDDING_WINS round is closed here, and any other state is kept as it is.
     */
    @WorkerThread
    fun clearWinnerState() {
        if (state == BIDDING_WINS) {
            state = NOT_SET
        }
        resetRequest()
    }

    /**
     * Without a cached bid the floor is -5.0. Setting INSTANT makes requestAd ignore calls while
     * this waterfall runs.
     */
    fun startWaterfall() {
        val biddingUnit = biddingManager.findCachedUnit()
        waterfall.floor = biddingUnit?.cpm ?: -5.0
        state = INSTANT
        waterfall.startWaterfall()
    }

    open fun onConnected() {
        if (LocalStorage.isAvailable(AndroidInfo.manager)) {
            requestAd()
        }
    }

    /**
     * Proceeds when this manager's round is parked in REQUEST or when storage is available.
     */
    open fun onPeerLoaded(manager: AdRequestManager) {
        if (manager.state != REQUEST && !LocalStorage.isAvailable(AndroidInfo.manager)) {
            return
        }
        requestAd()
    }

    /**
     * With storage unavailable, loadState becomes LOAD_RESET, listeners get code 1001, and nothing
     * is requested. These callbacks, unlike those in onRequestFailed, are not limited by
     * loadState.
     */
    fun onInitFinished() {
        val errorText = LocalStorage.getErrorText(1001)
        if (!LocalStorage.isAvailable(AndroidInfo.manager)) {
            loadState = LOAD_RESET
            val callbacks = managerRef.get()?.loadCallbacks
            if (callbacks != null) {
                var node = callbacks.head
                while (node != null) {
                    val next = node.next
                    try {
                        node.value.onAdFailedToLoad(adType, errorText)
                    } catch (e: Throwable) {
                        Log.e("CAS", "Catched SafeEvent", e)
                    }
                    node = next
                }
            }
            return
        }
        val manager = managerRef.get()
        // A failure is reported when no source is ready. An idle or parked round is still
        // restarted afterwards.
        if (manager?.lastPageContent == null
                && waterfall.findReadyAgent() == null
                && biddingManager.findReadyUnit() == null) {
            loadState = LOAD_FAILED
            val callbacks = managerRef.get()?.loadCallbacks
            if (callbacks != null) {
                var node = callbacks.head
                while (node != null) {
                    val next = node.next
                    try {
                        node.value.onAdFailedToLoad(adType, errorText)
                    } catch (e: Throwable) {
                        Log.e("CAS", "Catched SafeEvent", e)
                    }
                    node = next
                }
            }
        }
        if (state == NOT_SET || state == REQUEST) {
            // The load state is cleared first so a failure in the new round can notify listeners
            // again.
            resetLoadState()
            requestAd()
        }
    }

    fun logDebug(message: String) {
        if (MediationService.debugLog) {
            Log.d("CAS", typeName + ' ' + message)
        }
    }

    fun logWarning(message: String) {
        Log.w("CAS", typeName + ' ' + message)
    }

    /**
     * Open so subclasses can change the prefix used by logDebug and logWarning.
     */
    open val typeName: String get() = adType.name

    init {
        val networks = remoteData.providers
        val logPrefix: String = when (attachSize) {
            null -> adType.name
            else -> adType.name + attachSize
        }

        val agents = ArrayList<BiddingAgent>()
        val wrf = WeakReference(this)

        // The first pass keeps at most one bidding agent per network, skips adapters in state 5,
        // and logs NotImplementedError only in debug mode.
        if (remoteData.actual) for (index in waterfallData) {
            if (index >= networks.size) continue
            val config = networks[index] ?: continue
            if (hasNetwork(agents, config.net)) continue
            val adapter = MediationService.getAdapter(config.net) ?: continue
            if (adapter.state == 5) continue
            try {
                adapter.initBidding(adType.networkType(), config, attachSize)?.let { agent ->
                    agents.add(agent)
                }
            } catch (e: NotImplementedError) {
                if (MediationService.debugLog) {
                    Log.d("CAS", "$logPrefix [${config.net}] Bidding not implemented")
                }
            } catch (t: Throwable) {
                Log.e("CAS", "$logPrefix [${config.net}] $t")
            }
        }

        var position = 0
        val biddingWaterfall = ArrayList<NetworkConfig>()
        var repeatedNetName: String? = null

        // The second pass collects waterfall configs for networks that have no bidding agent. The
        // state 1 check runs first because validateBeforeInit may move an adapter into state 5.
        if (remoteData.actual) for (priority in waterfallData) {
            try {
                if (priority > networks.lastIndex) continue
                val config = networks[priority] ?: continue
                if (hasNetwork(agents, config.net)) continue
                val adapter = MediationService.getAdapter(config.net) ?: continue
                if (adapter.state == 1) {
                    adapter.validateBeforeInit()
                }
                if (adapter.state == 5) continue

                // When the same network appears twice in a row, the later config replaces the
                // earlier one and keeps the higher level. For example, A at level 2 followed by A
                // at level 1 leaves the second A config, raised to level 2. PSVTarget and
                // SuperAwesome may repeat.
                if (repeatedNetName == config.net) {
                    if (config.net == "PSVTarget" || config.net == "SuperAwesome") {
                        // Can duplicate next line
                    } else {
                        val lastConfig = biddingWaterfall[biddingWaterfall.lastIndex]
                        if (MediationService.debugLog) {
                            Log.v("CAS", logPrefix +
                                    "[${lastConfig.uniqueID}] Skipping a repetition of the same net in a row in a waterfall")
                        }
                        biddingWaterfall[biddingWaterfall.lastIndex] = config
                        if (lastConfig.level > config.level) {
                            config.level = lastConfig.level
                        }
                        continue
                    }
                }
                repeatedNetName = config.net
                // position ends as the highest level among the kept configs, unless the check
                // below resets it.
                position = maxOf(position, config.level)
                biddingWaterfall.add(config)
            } catch (e: Throwable) {
                Log.e("CAS", "Catch $logPrefix:${e.javaClass.name}", e)
            }
        }
        // The starting position is cleared when waterfallData has fewer than 8 entries or an AdMob
        // bidding agent exists.
        if (waterfallData.size < 8 || hasNetwork(agents, "AdMob")) {
            position = 0
        }
        biddingManager = BiddingManager(adType, agents)
        waterfall = Waterfall(adType, biddingWaterfall, position)
        // Both helpers hold weak back-references so neither keeps this manager alive.
        waterfall.managerRef = WeakReference(this)
        biddingManager.managerRef = wrf
        if (biddingManager.bidUnits.isEmpty() && biddingWaterfall.isEmpty()) {
            if (MediationService.debugLog) {
                Log.d("CAS", "$logPrefix Prepare plug")
            }
        } else {
            if (MediationService.debugLog) {
                Log.d("CAS", "$logPrefix Init Bidding[${biddingManager.bidUnits.size}]" +
                        " and Waterfall[${biddingWaterfall.size}] networks")
            }
        }
    }
}
