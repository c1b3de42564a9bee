/*
 * Runs one fullscreen show attempt and routes the agent's outcome to the user callback. A single
 * static current instance marks what is showing: show sets it, and the fail and close handlers act
 * only while this instance is current and not closed, then clear it. After a failure the agent is
 * disposed and handed back to the controller, which is asked to show again with the same callback.
 * Static resume actions queued during a show run when the ad closes.
 */
package com.cleversolutions.internal.content

import android.app.Activity
import android.util.Log
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.cleversolutions.internal.AdSessionTracker
import com.cleversolutions.internal.LocalStorage
import com.cleversolutions.internal.mediation.AdRequestManager
import com.cleversolutions.internal.mediation.MediationService
import com.cleversolutions.lastpagead.LastPageAgent
import java.util.HashSet

internal class FullscreenContent(
    controller: AdRequestManager,
    callback: AdCallback?
) : AdContent(controller, callback) {
    companion object {
        /**
         * Held in a HashSet, so adding the same Runnable twice makes it run only once.
         */
        private val resumeActions = HashSet<Runnable>()
        private var current: FullscreenContent? = null

        val currentNetwork: String?
            get() = current?.showingAgent?.network

        fun isShowing(): Boolean = current != null

        fun addResumeAction(action: Runnable) {
            resumeActions.add(action)
        }

        fun runResumeActions() {
            if (resumeActions.isNotEmpty()) {
                for (action in resumeActions) {
                    try {
                        action.run()
                    } catch (ex: Throwable) {
                        Log.e("CAS", "Catch Resume action after ad closes:" + ex.javaClass.name, ex)
                    }
                }
                // Cleared after the loop, so each action runs at most once, including one that
                // threw.
                resumeActions.clear()
            }
        }
    }

    private var showingAgent: InterstitialAgent? = null
    /**
     * Keeps onComplete to at most once per show; for interstitials it is sent when the ad closes.
     */
    private var rewardGiven: Boolean = false

    override fun onShowFailed(agent: InterstitialAgent, error: String, retryDelay: Long) {
        if (closed || this != current) return

        closed = true
        current = null
        showingAgent = null
        agent.contentListener = null
        agent.warning("Show failed: $error")
        // A LastPageAgent failure is final: error code 0 is reported and resume actions run.
        if (agent is LastPageAgent) {
            reportShowError(0)
            runResumeActions()
        } else {
            if (error.isNotEmpty()) {
                logAction("Fail:$error", agent.getIdentifier())
            }
            agent.message = error
            // The agent is marked failed with the given retry delay before the controller retries.
            // For example, 60000 ms is used for an unready cache and 120000 ms after an exception
            // in show.
            agent.onRequestFailed(retryDelay, 3)
            agent.safeDisposeAd()
            controller.attachAgent(agent)
            controller.showAd(controller.contextRef.get() as? Activity, callback, false)
        }
    }

    override fun onAdClosed(agent: InterstitialAgent) {
        if (closed || this != current) return

        closed = true
        current = null
        showingAgent = null
        agent.contentListener = null
        agent.log("Closed")
        logAction("Closed", agent.getIdentifier())
        if (controller.adType === AdType.Interstitial) {
            MediationService.interstitialClosedAt.set(System.currentTimeMillis())
            // Interstitials send onComplete once on close, before onClosed; other ad types reset
            // AdSessionTracker instead.
            if (!rewardGiven) {
                rewardGiven = true
                notifyCallback(1, "")
            }
        } else {
            AdSessionTracker.reset()
        }
        runResumeActions()
        controller.onInitFinished()
        notifyCallback(2, "")
    }

    override fun onRewardCompleted(agent: InterstitialAgent) {
        if (closed || rewardGiven || this != current) return
        if (controller.adType === AdType.Rewarded) {
            rewardGiven = true
            agent.log("Completed")
            notifyCallback(1, "")
        }
    }

    fun reportShowError(error: Int) {
        closed = true
        notifyCallback(3, LocalStorage.getErrorText(error))
    }

    fun show(agent: InterstitialAgent) {
        try {
            // Set before the readiness check so that onShowFailed, which requires this to be
            // current, handles an unready or throwing agent.
            current = this
            if (agent.isAdReady()) {
                agent.log("Try show")
                agent.contentListener = this
                showingAgent = agent
                logTryShow(agent)
                agent.tryShowAd()
            } else {
                onShowFailed(agent, "Invalid cache", 60000L)
            }
        } catch (ex: Throwable) {
            Log.e("CAS", "Catch OnShow:" + ex.javaClass.name, ex)
            onShowFailed(agent, ex.message ?: ex.javaClass.name, 120000L)
        }
    }
}
