/*
 * Serves banner ads of one size to BannerContainer views that ask for them, keeping waiting
 * containers in a queue of weak references. tryLoad shows a cached agent at once, shows a
 * LastPageAd, or queues the container and requests a load. When a load completes, resetRequest
 * hands the best agent to the most recently queued matching container, and onRequestFailed fails
 * or fills the queued containers. dispatchQueue is the pass that filters the queue, dropping
 * collected, mismatched or already handled containers. Methods marked WorkerThread read and change
 * loadQueue, while container.show itself is posted to the main thread.
 */
package com.cleversolutions.internal.mediation

import android.util.Log
import androidx.annotation.WorkerThread
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSizeSpec
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.mediation.BannerAgent
import com.cleversolutions.basement.BasementExecutor
import com.cleversolutions.internal.AdsSettingsData
import com.cleversolutions.internal.BannerContainer
import com.cleversolutions.internal.content.BannerContent
import com.cleversolutions.lastpagead.LastPageAd
import java.lang.ref.WeakReference

internal class BannerManager(
    type: AdType,
    data: AdsSettingsData,
    waterfallData: IntArray,
    val adSize: AdSizeSpec
) : AdRequestManager(type, data, waterfallData, adSize) {

    /**
     * Weak references let containers be collected while waiting; collected entries are pruned by
     * dispatchQueue and skipped by resetRequest.
     */
    private val loadQueue = ArrayList<WeakReference<BannerContainer>>()

    override val typeName: String
        get() = "Banner$adSize"

    @WorkerThread
    private fun dispatchQueue(type: Int, vararg args: Any) {
        val size = loadQueue.size
        var j = 0
        val lastPageTargets = ArrayList<BannerContainer>()
        if (size > 0) {
            var i = 0
            do {
                val ref = loadQueue[i]
                val wrapper = ref.get()
                val valid = when (type) {
                    0 -> {
                        // Containers of another size or bound to another mediation manager are
                        // dropped without being notified.
                        if (wrapper == null || wrapper.size != adSize) {
                            false
                        } else if (wrapper.manager != managerRef.get()) {
                            false
                        } else if (args.size > 1) {
                            lastPageTargets.add(wrapper)
                            true
                        } else {
                            wrapper.fail(args[0] as AdError)
                            wrapper.isAlive
                        }
                    }
                    1 -> {
                        // Invalid if wrapper null or if its size equals the given size
                        if (wrapper == null || wrapper.size == args[0]) {
                            false
                        } else {
                            true
                        }
                    }
                    2 -> {
                        if (wrapper == null || wrapper == args[0]) {
                            false
                        } else {
                            true
                        }
                    }
                    else -> true
                }
                if (valid) {
                    if (j != i) loadQueue[j] = ref
                    j += 1
                }
                i += 1
            } while (i < size)
        }
        // Remove empty entries
        if (j < loadQueue.size) {
            for (i in loadQueue.lastIndex downTo j)
                loadQueue.removeAt(i)
        }
        // LastPage ads are shown only after compaction, because showAd can call tryLoad, which
        // changes loadQueue and would break the index walk above.
        for (target in lastPageTargets)
            showLastPage(args[1] as LastPageAdContent, target, false)
    }

    @WorkerThread
    private fun showLastPage(
        content: LastPageAdContent,
        container: BannerContainer,
        removeOnError: Boolean
    ) {
        // Wraps the LastPage content in a LastPageAd sized for the container and shows it like any
        // other banner agent.
        showAd(
            LastPageAd(container.context, content, waterfall, container.size),
            container,
            removeOnError
        )
    }

    @WorkerThread
    private fun showAd(agent: BannerAgent, container: BannerContainer, removeOnError: Boolean) {
        // An agent without a view is reported failed and disposed, and tryLoad sends the container
        // through the load path again.
        if (agent.view == null) {
            agent.warning("Show failed: view is Null")
            agent.message = "View is Null"
            agent.onRequestFailed(120000L, 3)
            agent.safeDisposeAd()
            tryLoad(container)
            return
        }
        // The same BannerContent becomes the agent's contentListener and is what the container
        // shows.
        val content = BannerContent(agent, this, container.adListener)
        agent.contentListener = content
        // Show on the main thread
        BasementExecutor.runOnMain {
            try {
                container.show(content)
            } catch (e: Throwable) {
                // Release the container if the view failed to show
                logWarning("Show failed: $e")
                container.release()
            }
        }
        // If queue is not empty - load additional banner for another container.
        if (removeOnError && loadQueue.isNotEmpty()) {
            // removeOnError is passed true by resetRequest and by the LastPage path of tryLoad;
            // then, if other containers still wait, another load is requested for them.
            requestAd()
        }
    }

    override fun resetRequest() {
        // After the base reset, pops entries from the end of the queue until one live container
        // matches this size and manager; each mismatched live container is released, and at most
        // one container gets the polled agent per call.
        super.resetRequest()
        while (loadQueue.isNotEmpty()) {
            val container = loadQueue.removeAt(loadQueue.lastIndex).get()
            if (container == null) {
                // Entry was cleared by GC
                continue
            }
            if (container.size == adSize && container.manager == managerRef.get()) {
                // Has free place for load banner
                val agent = pollBestAd(true) as? BannerAgent
                // When polling yields no BannerAgent, the matched container has already been
                // removed from the queue and is not queued again.
                if (agent == null) {
                    logWarning("Loaded invalid banner")
                    return
                }
                showAd(agent, container, true)
                return
            } else {
                // Invalid container for new loaded banner
                logWarning(
                    "Invalid view removed from queue with size ${container.size}" +
                            " and manager ${container.manager?.managerID}"
                )
                container.release()
            }
        }
        logDebug("Loaded but listener of Banner Container is not found")
    }

    override fun onConnected() {
        if (loadQueue.isNotEmpty()) {
            // Queue contains banner containers waiting for an ad
            requestAd()
        }
    }

    @WorkerThread
    fun onSizeChanged(size: AdSizeSpec) {
        // Collected entries are pruned in the same pass.
        dispatchQueue(1, size)
    }

    @WorkerThread
    fun tryLoad(container: BannerContainer) {
        // Removes this container from the queue first, so repeated calls never leave it queued
        // twice.
        dispatchQueue(2, container)
        // A mismatched size or manager returns without queueing the container.
        if (container.size != adSize) {
            logWarning("Try load not match ad size")
            return
        }
        val mediator = managerRef.get()
        if (mediator == null || container.manager != mediator) {
            logWarning("Try load not match mediation manager")
            return
        }
        // When banners are disabled, the container is still queued and receives an AdError(1002)
        // failure at once.
        if (!mediator.isEnabled(AdType.Banner)) {
            logWarning("Load Banner Ad canceled. Banner placement is disabled.")
            loadQueue.add(WeakReference(container))
            container.fail(AdError(1002))
            return
        }

        // Try find cached banner agent and show it
        val agent = pollBestAd(true) as? BannerAgent
        if (agent != null) {
            try {
                showAd(agent, container, false)
                return
            } catch (e: Throwable) {
                Log.e("CAS", "Catch Banner impression error:" + e.javaClass.name, e)
            }
        }
        // Queued before the LastPage attempt, so the container keeps waiting for a real banner
        // even while LastPage content is shown.
        loadQueue.add(WeakReference(container))
        // Showing the container is not busy, so we can try to show LastPage ad
        if (!container.isShown) {
            try {
                val content = mediator.lastPageContent
                if (content != null) {
                    showLastPage(content, container, true)
                    return
                }
            } catch (e: Throwable) {
                Log.e("CAS", "Catch Banner LastPage impression error:" + e.javaClass.name, e)
            }
        }
        // Nothing cached or LastPage was shown, so the load state is reset and a fresh request is
        // made.
        resetLoadState()
        requestAd()
    }

    override fun onRequestFailed(errorCode: Int) {
        super.onRequestFailed(errorCode)
        // Queued containers receive this error, or LastPage content when the mediator has some,
        // through dispatchQueue mode 0.
        val error = AdError(errorCode)
        val mediator = managerRef.get()
        val lastPageContent = mediator?.lastPageContent
        if (lastPageContent != null) {
            dispatchQueue(0, error, lastPageContent)
        } else {
            dispatchQueue(0, error)
        }
    }

    override fun onPeerLoaded(manager: AdRequestManager) {
        // Live queued containers of a peer BannerManager go through tryLoad here, which keeps only
        // those matching this manager's size and mediation manager; the peer's queue is then
        // emptied either way.
        if (manager is BannerManager) {
            for (ref in manager.loadQueue) {
                val container = ref.get()
                if (container != null) tryLoad(container)
            }
            manager.loadQueue.clear()
        }
    }

}
