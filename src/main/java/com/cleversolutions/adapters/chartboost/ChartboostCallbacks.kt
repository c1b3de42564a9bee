/*
 * Overrides the callbacks of its base class and passes each one, by location, to a registered
 * ChartboostFullscreenAgent. The event kind picks the interstitial or the rewarded map. Agents are
 * added through addAgent, which posts the insertion to the main thread. Events for a location with
 * no agent are dropped. A later agent with the same location and kind replaces the earlier one,
 * and no code here removes entries. didInitialize reports success to the adapter, and the nested
 * agent loads, checks and shows by location, choosing the call by type.
 */
package com.cleversolutions.adapters.chartboost

import com.chartboost_helium.sdk.c_2
import com.chartboost_helium.sdk.j.a_2
import com.cleversolutions.adapters.ChartboostAdapter
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.cleversolutions.basement.BasementExecutor
import java.util.LinkedHashMap

class ChartboostCallbacks(
        private val adapter: ChartboostAdapter
) : com.chartboost_helium.sdk.g() {

    /**
     * Both maps are keyed by location, so each holds at most one agent per location. Because the
     * maps are separate, one location can have both an interstitial and a rewarded agent.
     */
    private val interstitialAgents = LinkedHashMap<String, ChartboostFullscreenAgent>()
    private val rewardedAgents = LinkedHashMap<String, ChartboostFullscreenAgent>()

    // Type 2 agents are interstitials, all others are rewarded videos
    private fun putAgent(agent: ChartboostFullscreenAgent) {
        if (agent.type == 2) {
            interstitialAgents[agent.location] = agent
        } else {
            rewardedAgents[agent.location] = agent
        }
    }

    fun addAgent(agent: ChartboostFullscreenAgent) {
        // The map is changed only inside the task handed to BasementExecutor.runOnMain, so callers
        // on any thread never touch it directly.
        BasementExecutor.runOnMain { putAgent(agent) }
    }

    /**
     * No agent is notified here; agents learn of display through didDisplayInterstitial.
     */
    override fun willDisplayInterstitial(location: String) {
    }

    override fun didCacheInterstitial(location: String) {
        interstitialAgents[location]?.onAdLoaded()
    }

    override fun didCacheRewardedVideo(location: String) {
        rewardedAgents[location]?.onAdLoaded()
    }

    override fun didClickInterstitial(location: String) {
        interstitialAgents[location]?.onAdClicked()
    }

    override fun didClickRewardedVideo(location: String) {
        rewardedAgents[location]?.onAdClicked()
    }

    /**
     * The reward amount is not passed on; every completion for the location calls onAdCompleted.
     */
    override fun didCompleteRewardedVideo(location: String, reward: Int) {
        rewardedAgents[location]?.onAdCompleted()
    }

    override fun didDismissInterstitial(location: String) {
        interstitialAgents[location]?.onAdClosed()
    }

    override fun didDismissRewardedVideo(location: String) {
        rewardedAgents[location]?.onAdClosed()
    }

    override fun didDisplayInterstitial(location: String) {
        interstitialAgents[location]?.onAdShown()
    }

    override fun didDisplayRewardedVideo(location: String) {
        rewardedAgents[location]?.onAdShown()
    }

    override fun didFailToLoadInterstitial(location: String, error: a_2.b_2?) {
        interstitialAgents[location]?.notifyLoadFailed(error)
    }

    override fun didFailToLoadRewardedVideo(location: String, error: a_2.b_2?) {
        rewardedAgents[location]?.notifyLoadFailed(error)
    }

    override fun didInitialize() {
        c_2.n(false)
        // Reports successful initialization, with an empty message, after the c_2.n(false) call.
        adapter.onInitialized(true, "")
    }

    /**
     * Fullscreen agent for one location whose kind is fixed by type. It gets cache, click, show,
     * close and completion events only through ChartboostCallbacks, after addAgent.
     */
    class ChartboostFullscreenAgent(
            val location: String,
            val type: Int
    ) : InterstitialAgent() {

        override fun getVersionInfo(): String =
            c_2.h()

        override fun isAdReadyMainThread(): Boolean {
            // type 2 checks the interstitial cache; any other type checks the rewarded cache.
            return if (type == 2) c_2.i(location)
            else c_2.j(location)
        }

        fun notifyLoadFailed(error: a_2.b_2?) {
            // null becomes "Unknown", NO_AD_FOUND becomes "No Fill", and any other error becomes
            // its enum name.
            onAdFailedToLoad(when (error) {
                null -> "Unknown"
                a_2.b_2.NO_AD_FOUND -> "No Fill"
                else -> error.name
            })
        }

        override fun showAd() {
            if (type == 2) c_2.r(location)
            else c_2.s(location)
        }

        override fun isAdReady(): Boolean {
            // Both the base readiness and the cache check from checkAdReadyMainThread must hold.
            return super.isAdReady() && checkAdReadyMainThread()
        }

        override fun requestAd() {
            // An ad already cached is reported at once with no new request. Otherwise onAdLoaded
            // arrives later through the callbacks' didCache methods.
            if (checkAdReadyMainThread()) {
                onAdLoaded()
            } else {
                if (type == 2) c_2.b(location)
                else c_2.d(location)
            }
        }
    }

}
