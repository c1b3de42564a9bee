/*
 * Binds one BannerAgent to a BannerContainer. attachTo moves the agent's view into the container,
 * resumes the agent and reports it shown. hideAd pauses the agent and removes its view, and
 * destroy drops the listeners and disposes the agent on a worker thread. Construction logs a
 * TryShow analytics event. Agent calls that may throw are wrapped, so their failures become agent
 * warnings.
 */
package com.cleversolutions.internal.content

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.mediation.BannerAgent
import com.cleversolutions.basement.BasementExecutor
import com.cleversolutions.internal.BannerContainer
import com.cleversolutions.internal.mediation.AdRequestManager
import com.cleversolutions.internal.mediation.AdUnitListener

internal class BannerContent(
    val agent: BannerAgent,
    controller: AdRequestManager,
    callback: AdCallback?
) : AdContent(controller, callback) {

    val isRefreshable: Boolean
        get() = agent.refreshable

    @WorkerThread
    fun reportImpressionComplete() {
        try {
            agent.impressionComplete()
        } catch (ex: Throwable) {
            agent.warning("Impression complete: $ex")
        }
    }

    val isOverpriced: Boolean
        get() = agent.isOverpriced()

    fun setLoadListener(listener: AdUnitListener?) {
        agent.loadListener = listener
    }

    @MainThread
    fun hideAd(container: BannerContainer, invokeCallback: Boolean) {
        val view = agent.view ?: return
        // A view that is already GONE counts as hidden, so repeated calls neither pause again nor
        // fire onClosed twice.
        if (view.visibility == View.GONE) return

        try {
            agent.log("Hidden agent", true)
            agent.pause()
        } catch (ex: Throwable) {
            agent.warning("Exception on pause: $ex")
        }

        try {
            view.visibility = View.GONE
            container.removeView(view)
        } catch (ex: Throwable) {
            agent.warning("Remove ad from container: $ex")
        }

        if (invokeCallback) {
            try {
                // Called directly on the current thread rather than through notifyCallback.
                callback?.onClosed()
            } catch (ex: Throwable) {
                agent.warning("On banner closed: $ex")
            }
        }
    }

    fun logMessage(message: String) {
        agent.log(message, false)
    }

    @MainThread
    fun attachTo(container: BannerContainer): Boolean {
        try {
            val view: View = agent.view ?: run {
                agent.warning("Attached banner view are nil")
                return false
            }
            // The container and agent sizes must be equal; on a mismatch the attach is refused and
            // neither view is touched.
            if (container.size != agent.size) {
                agent.warning("Size not match with required: ${container.size}")
                return false
            }
            // If the view is already in this container, the method returns true early and skips
            // resume and the shown callback. Otherwise the view is detached from its old parent,
            // because a view may have only one parent.
            view.parent?.let { oldParent ->
                if (oldParent == container) return true
                try {
                    (oldParent as ViewGroup).removeView(view)
                } catch (ex: Throwable) {
                    Log.e("CAS", "Catch Remove banner from parent:" + ex.javaClass.name, ex)
                }
            }
            try {
                container.removeAllViewsInLayout()
            } catch (ex: Throwable) {
                Log.e("CAS", "Catch Remove all child:" + ex.javaClass.name, ex)
            }
            container.addView(view)
            view.visibility = View.VISIBLE
            agent.resume()
            onAdShown(agent)
            return true
        } catch (ex: Throwable) {
            agent.warning("Attach banner view: $ex")
            // Any exception during the attach steps is also reported to the container.
            container.onAttachFailed()
            return false
        }
    }

    @MainThread
    fun destroy() {
        // The callback is cleared and closed is set first, so no further events reach the user
        // before disposal runs on a worker.
        callback = null
        closed = true
        agent.loadListener = null
        agent.contentListener = null
        BasementExecutor.postWorker {
            agent.safeDisposeAd()
        }
    }

    val isRefreshPaused: Boolean
        get() = agent.refreshPaused.get()

    init {
        logTryShow(agent)
    }
}
