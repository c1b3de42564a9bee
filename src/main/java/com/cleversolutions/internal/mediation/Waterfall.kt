/*
 * Runs one ad-request pass for a single ad type over an ordered list of network configs, moving
 * through them from startIndex and stopping at the first agent whose request starts.
 * startWaterfall resets the position and posts this Runnable to a worker; run creates agents
 * lazily through each network's adapter, waiting for adapter initialization when needed, and hands
 * each agent to tryRequest. Agents report back through onAdLoaded and onAdFailed, which cancel the
 * shared timeout and then either advance the position and rerun or end the pass. finishWaterfall
 * then either lowers minLevel and asks the manager to update, or reports the highest load code.
 * The calls share startIndex, the agents array indexed like netData, and activeAgents keyed by
 * network name.
 */
package com.cleversolutions.internal.mediation

import android.content.ActivityNotFoundException
import android.content.Context
import android.util.Log
import androidx.annotation.WorkerThread
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.mediation.BannerAgent
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.cleversolutions.ads.mediation.MediationAdapter
import com.cleversolutions.ads.mediation.MediationInitListener
import com.cleversolutions.ads.mediation.NotFoundIDException
import com.cleversolutions.basement.BasementExecutor
import com.cleversolutions.internal.ErrorAgent
import org.json.JSONException
import java.lang.ref.WeakReference

@Suppress("LeakingThis")
internal class Waterfall(
    val type: AdType, val netData: MutableList<NetworkConfig>, private var minLevel: Int
) : Runnable, MediationInitListener, MediationHost, AdUnitListener {

    /**
     * Held weakly, so once the manager is gone logging shows "Detached" and notifyAd and
     * finishWaterfall do nothing.
     */
    var managerRef: WeakReference<AdRequestManager?> = WeakReference(null)
    /**
     * Starting at netData.size means run goes straight to finishWaterfall until startWaterfall
     * sets the position to 0.
     */
    private var startIndex: Int = netData.size
    private val timeout: RequestTimeout = RequestTimeout()
    /**
     * One slot per netData entry, filled lazily by run or tryFree; null means no agent has been
     * created yet.
     */
    val agents: Array<InterstitialAgent?> = arrayOfNulls(netData.size)
    /**
     * Holds at most one requesting agent per network name, so two configs of the same network
     * never request at once.
     */
    private val activeAgents = LinkedHashMap<String, InterstitialAgent>()
    /**
     * run stops the pass at the first created agent whose cpm is below this; startWaterfall logs
     * it only when above zero.
     */
    var floor: Double = -5.0

    @WorkerThread
    private fun getEcpm(net: NetworkConfig): Double {
        // Settings are reached through two weak references, and a missing link gives -1.0.
        val data = managerRef.get()?.managerRef?.get()?.settingsData
        if (data != null) {
            val ecpmArray = when (type) {
                AdType.Banner -> data.bEcpm
                AdType.Rewarded -> data.rEcpm
                AdType.Interstitial -> data.iEcpm
                else -> return -1.0
            }
            if (ecpmArray.isNotEmpty()) {
                // The eCPM array runs parallel to data.providers, e.g. a config at provider index
                // 2 reads ecpmArray[2], but with only two values it falls back to -1.0.
                val index = data.providers.indexOf(net)
                if (index > -1 && index < ecpmArray.size) return ecpmArray[index].toDouble()
            }
        }
        return -1.0
    }

    @WorkerThread
    private fun initAgent(
        index: Int, adapter: MediationAdapter, net: NetworkConfig
    ): InterstitialAgent? {
        val agent = try {
            when (type) {
                AdType.Interstitial -> adapter.initInterstitial(net)
                AdType.Rewarded -> adapter.initRewarded(net)
                AdType.Banner -> createBannerAgent(adapter, net)
                else -> throw NotImplementedError()
            }.apply {
                this.index = index
                loadListener = this@Waterfall
                log("Agent created", true)
            }
        } catch (e: ActivityNotFoundException) {
            log("${net.net} Init Agent delayed: $e")
            null
        } catch (e: Throwable) {
            log("${net.net} Init agent failed: $e")
            ErrorAgent(index, 6, e.localizedMessage)
        }
        agents[index] = agent
        agent?.initManager(type, this, getEcpm(net), net)
        agent?.let { notifyAd(it) }
        return agent
    }

    @WorkerThread
    @Throws(NotFoundIDException::class, JSONException::class)
    private fun createBannerAgent(
        adapter: MediationAdapter, net: NetworkConfig
    ): BannerAgent {
        // The cast assumes the attached manager is a BannerManager, which holds because this path
        // is taken only for Banner.
        val manager = managerRef.get()!! as BannerManager
        val agent = try {
            adapter.initBanner(net, manager.adSize)
        } catch (e: Throwable) {
            // Fall back to the adapter's initBanner without size, keeping the first error if it is not implemented
            try {
                adapter.initBanner(net)
            } catch (notImplemented: NotImplementedError) {
                throw e
            }
        }
        return agent.apply {
            size = manager.adSize
            validateSize()
        }
    }

    private fun formatMessage(message: String): String {
        val type = managerRef.get()?.typeName ?: "Detached"
        return "$type Waterfall | $message"
    }

    @WorkerThread
    private fun removeActive(agent: InterstitialAgent) {
        // An entry is removed only if it belongs to this same agent, so a late callback cannot
        // evict another agent of the same network.
        if (activeAgents.isNotEmpty()) {
            val identifier = netData[agent.index].net
            if (activeAgents[identifier] == agent) {
                activeAgents.remove(identifier)
            }
        }
    }

    @WorkerThread
    private fun tryRequest(agent: InterstitialAgent): Boolean {
        // Status 2 is accepted as is, so run returns without starting another request.
        if (agent.currStatus == 2) return true
        if (!agent.isRequestAllowed()) return false
        try {
            // An agent that still has a content listener is reported and skipped rather than
            // reloaded.
            if (agent.contentListener != null) {
                agent.message = "Agent still visible"
                notifyAd(agent)
                return false
            }
            // A cached ad succeeds at once, with no timeout and no activeAgents entry.
            if (agent.isAdCached()) {
                agent.onRequestSuccess()
                return true
            }
            val identifier = netData[agent.index].net
            val impostor = activeAgents[identifier]
            if (impostor != null && impostor != agent) {
                agent.message = "Another is already processed"
                notifyAd(agent)
                return false
            }
            agent.message = null
            agent.log("Begin request", true)
            // The agent is registered and owns the timeout before notifying, so onAdLoaded or
            // onAdFailed can recognise it as the current step.
            activeAgents[identifier] = agent
            timeout.startTimeout(agent, 5L)
            notifyAd(agent)
            return true
        } catch (e: Throwable) {
            Log.e(
                "CAS",
                "Catch ${type.name}\t[${agent.network}] request error: :${e.javaClass.name}",
                e
            )
            agent.message = e.toString()
            agent.onRequestFailed(120000L, 3)
            agent.safeDisposeAd()
            removeActive(agent)
            notifyAd(agent)
            return false
        }
    }

    private fun logStatus() {
        if (MediationService.debugLog) {
            val manager = managerRef.get() ?: return
            if (agents.isEmpty()) return
            val report = StringBuilder("${manager.typeName} Waterfall:")
            // One character per agent status
            agents.forEach {
                report.append(
                    if (it == null) '.' else when (it.currStatus) {
                        0 -> if (it.isAdCached()) '+' else '*'
                        1, 6 -> '_'
                        2 -> '~'
                        3 -> '-'
                        4 -> 'T'
                        7, 8 -> '>'
                        else -> '?'
                    }
                )
            }
            Log.v("CAS", report.toString())
        }
    }

    @WorkerThread
    private fun finishWaterfall() {
        val manager = managerRef.get() ?: return
        logStatus()
        // While minLevel is above zero it drops by one; the manager resets its request only if
        // some agent is ready, and updates its waterfall state either way.
        if (hasLevelsLeft) {
            minLevel--
            findReadyAgent()?.let { manager.resetRequest() }
            manager.updateWaterfallState()
        } else {
            // Otherwise the highest loadCode among created agents wins, and 3 is used when there
            // is none at zero or above.
            var maxCode = -1
            agents.forEach {
                if (it != null && maxCode < it.loadCode) {
                    maxCode = it.loadCode
                }
            }
            manager.resolveWinner(if (maxCode < 0) 3 else maxCode)
        }
    }

    override fun onAdFailed(agent: InterstitialAgent) {
        removeActive(agent)
        // Only the agent that owns the timeout advances the pass, e.g. a failure at startIndex 4
        // reruns from 5; other failures only free their network slot.
        if (timeout.isOwnedBy(agent)) {
            timeout.cancel()
            startIndex++
            this.run()
        }
    }

    override fun logInfo(message: String) {
        Log.w("CAS", formatMessage(message))
    }

    /**
     * Non-verbose messages always reach the init listener, while verbose ones are logged only when
     * debug logging is on.
     */
    override fun log(message: String, isVerbose: Boolean) {
        if (MediationService.debugLog) {
            val logMessage = formatMessage(message)
            if (isVerbose) Log.v("CAS", logMessage)
            else {
                Log.d("CAS", logMessage)
                MediationService.initListener?.onLog(logMessage)
            }
        } else if (!isVerbose) MediationService.initListener?.onLog(formatMessage(message))
    }

    override fun notifyAd(agent: InterstitialAgent) {
        val manager = managerRef.get() ?: return
        manager.attachAgent(agent)
        // Statuses 7 and 8 also make the manager request an ad.
        if (agent.currStatus == 7 || agent.currStatus == 8) {
            manager.requestAd()
        }
    }

    fun findLowerEcpm(value: Double): Double {
        // Returns the first eCPM below value in agent order: null slots use the configured value
        // and status-3 agents are forced above value, e.g. value 2.0 over cpms 3.0, 1.5 gives 1.5,
        // and -5.0 when none qualify.
        agents.forEachIndexed { index, agent ->
            val ecpm = if (agent == null) getEcpm(netData[index])
            else if (agent.currStatus != 3) agent.cpm
            else value + 1.0
            if (ecpm < value) return ecpm
        }
        return -5.0
    }

    override fun onAdLoaded(agent: InterstitialAgent) {
        removeActive(agent)
        if (timeout.isOwnedBy(agent)) timeout.cancel()
        // A load at or before the current position ends this pass at once; otherwise the
        // manager only resets its request.
        if (startIndex < agents.size && startIndex >= agent.index) {
            startIndex = agents.size
            finishWaterfall()
        } else managerRef.get()?.resetRequest()
    }

    override val context: Context?
        get() = managerRef.get()?.contextRef?.get()

    fun findReadyAgent(): InterstitialAgent? {
        // Connectivity is checked once; offline, a cached agent is returned only if it allows
        // showing without network.
        val hasNetwork = BasementExecutor.isNetworkConnected()
        agents.forEach {
            if (it != null && it.isAdCached()) {
                if (hasNetwork || it.isShowWithoutNetwork())
                    return it
                it.log("Ready but show are not allowed without network connection")
            }
        }
        return null
    }

    override fun onMediationInitialized(wrapper: MediationAdapter) {
        this.run()
    }

    val hasLevelsLeft: Boolean
        get() = minLevel > 0

    @Suppress("unused")
    fun tryFree(agent: InterstitialAgent) {
        val index: Int = agent.index
        // Indexes outside netData are logged and ignored.
        if (index <= -1 || index >= netData.size) {
            logInfo("Try Free agent with invalid index: $index")
            return
        }
        val net = netData[index]
        val adapter = MediationService.getAdapter(net.net)
        if (adapter != null) {
            initAgent(index, adapter, net)
        } else logInfo("Try Free agent but Network Adapter not found.")
    }

    @WorkerThread
    override fun run() {
        // When the executor is not ready, this pass returns without touching startIndex.
        if (!BasementExecutor.executeWhenReady(this)) {
            log("Request was postponed.", true)
            return
        }
        while (startIndex < agents.size) {
            val net = netData[startIndex]
            // Configs below the current minLevel are skipped on this pass.
            if (net.level < minLevel) {
                startIndex++
                continue
            }
            var target: InterstitialAgent? = agents[startIndex]
            if (target == null) {
                val adapter = MediationService.getAdapter(net.net)
                // State 0 creates the agent; states 1 and 2 subscribe and return, and
                // onMediationInitialized reruns from the same startIndex; any other state leaves
                // target null and moves on.
                if (adapter != null) when (adapter.state) {
                    0 -> {
                        target = initAgent(startIndex, adapter, net)
                    }

                    1 -> {
                        adapter.subscribeOnInit(this)
                        adapter.initialize()
                        return
                    }

                    2 -> {
                        adapter.subscribeOnInit(this)
                        return
                    }

                } else {
                    // A missing adapter is stored as an ErrorAgent with code 5, so later passes
                    // skip it without looking up the adapter again.
                    target = ErrorAgent(startIndex, 5, "Adapter not found")
                    target.initManager(type, this, -1.0, net)
                    agents[startIndex] = target
                    notifyAd(target)
                }
            }

            if (target != null && target !is ErrorAgent) {
                // Break, not continue, so the remaining configs are not tried and the pass
                // finishes.
                if (target.cpm < floor) {
                    log("Skipped with floor $floor", true)
                    break
                }
                if (tryRequest(target)) return
            }
            startIndex++
        }
        finishWaterfall()
    }

    fun startWaterfall() {
        // Only the position resets; agents already created stay in their slots and are reused.
        startIndex = 0
        if (floor > 0.0)
            log("Start request with floor: $floor")
        else log("Start request")
        BasementExecutor.postWorker(this)
    }

}
