/*
 * Base class for displayed ad content: it turns numeric event codes into AdCallback calls and
 * sends show events to AnalyticsHub. Subclasses call onAdShown, onAdClicked and logTryShow, and
 * override onShowFailed, onAdClosed and onRewardCompleted, which do nothing here. notifyCallback
 * reads the callback field at call time, so once a subclass clears it to null, later events are
 * dropped. It then either posts to the main thread or dispatches inline, depending on the manager
 * setting.
 */
package com.cleversolutions.internal.content

import android.os.Bundle
import android.util.Log
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdInfo
import com.cleversolutions.ads.android.AndroidInfo
import com.cleversolutions.ads.mediation.InterstitialAgent
import com.cleversolutions.basement.AnalyticsHub
import com.cleversolutions.basement.BasementExecutor
import com.cleversolutions.internal.mediation.AdRequestManager
import com.cleversolutions.internal.mediation.MediationService
import kotlin.math.roundToLong

internal abstract class AdContent(
    val controller: AdRequestManager,
    var callback: AdCallback?
) {

    /**
     * Subclasses set this once content is finished; the fullscreen handlers check it to ignore
     * repeated events.
     */
    protected var closed: Boolean = false

    /**
     * Codes map to 0 click, 1 complete, 2 closed, 3 show failed, 4 show failed then closed, and 5
     * shown; any other code does nothing. Bad casts of param and exceptions thrown by user
     * callbacks are caught and logged here.
     */
    private fun dispatchCallback(callback: AdCallback, code: Int, param: Any?) {
        try {
            when (code) {
                0 -> callback.onClicked()
                5 -> callback.onShown(param as AdInfo)
                1 -> callback.onComplete()
                2 -> callback.onClosed()
                3 -> callback.onShowFailed(param as String)
                4 -> {
                    callback.onShowFailed(param as String)

                    callback.onClosed()
                }
            }
        } catch (ex: Throwable) {
            Log.e("CAS", "Catch Callback: $code:" + ex.javaClass.name, ex)
        }
    }

    protected fun notifyCallback(code: Int, param: Any) {
        // The callback is captured before posting, so clearing the field later does not cancel a
        // dispatch that is already queued.
        val callback = callback ?: return
        if (AndroidInfo.manager.isCallbacksOnMainThread()) {
            BasementExecutor.runOnMain {
                dispatchCallback(callback, code, param)
            }
        } else {
            dispatchCallback(callback, code, param)
        }
    }

    protected fun logAnalyticsEvent(source: Bundle, action: String, adapterName: String) {
        // Events are logged only when testMode is not true and analytics are enabled; the adapter
        // and waterfall keys are added only when non-empty.
        if (MediationService.testMode != true
            && AndroidInfo.manager.isAnalyticsEnabled()
        ) {
            source.putString("ad", controller.adType.name)
            source.putString("action", action)
            if (adapterName.isNotEmpty()) {
                source.putString("adapter", adapterName)
            }
            controller.managerRef.get()?.settingsData?.let { settings ->
                settings.waterfallName?.let { waterfallName ->
                    if (waterfallName.isNotEmpty())
                        source.putString("waterfall", waterfallName)
                }
            }
            AnalyticsHub.logEvent("PSV_AdEvent", source)
        }
    }

    protected fun logTryShow(agent: InterstitialAgent) {
        val bundle = Bundle()
        try {
            // Price is cpm times 1000 rounded, so a cpm of 1.5 gives 1500; priceAccuracy 2 sends 0
            // instead. A throwing agent still gets the event, just without a price.
            if (agent.priceAccuracy == 2) {
                bundle.putLong("price", 0L)
            } else {
                bundle.putLong("price", (agent.cpm * 1000.0).roundToLong())
            }
        } catch (ex: Throwable) {
            Log.e("CAS", "Catch Analytics cpm failed:" + ex.javaClass.name, ex)
        }
        logAnalyticsEvent(bundle, "TryShow", agent.getIdentifier())
    }

    protected fun logAction(action: String, net: String) {
        logAnalyticsEvent(Bundle(), action, net)
    }

    open fun onShowFailed(
        agent: InterstitialAgent,
        error: String,
        retryDelay: Long
    ) {
        // Nothing on base class
    }

    open fun onAdClosed(agent: InterstitialAgent) {
        // Nothing on base class
    }

    open fun onRewardCompleted(agent: InterstitialAgent) {
        // Nothing on base class
    }

    fun onAdClicked(agent: InterstitialAgent) {
        agent.log("Click")
        logAction("Click", agent.getIdentifier())
        notifyCallback(0, "")
    }

    fun onAdShown(agent: InterstitialAgent) {
        agent.log("Shown")
        notifyCallback(5, AdWrapper(agent))
    }
}
