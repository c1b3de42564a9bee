/*
 * Loads one Chartboost banner location into a FrameLayout container and reports through the
 * BannerAgent callbacks. requestAd refuses the location when another live agent holds it in
 * adapter.activeBanners; otherwise it claims the location and moves to the main thread. There
 * onRequestMainThread builds the banner and centres it in a new container, then either reports at
 * once or calls banner.b() and waits for onAdCached. A successful load sets pendingShow, which
 * resume turns into one banner.g() call. disposeAd drops container and banner, detaches the
 * listener and releases the location through impressionComplete.
 */
package com.cleversolutions.adapters.chartboost

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.chartboost_helium.sdk.h.h
import com.cleversolutions.adapters.ChartboostAdapter
import com.cleversolutions.ads.mediation.BannerAgent
import java.lang.ref.WeakReference

/**
 * Wraps a banner for one location. adapter.activeBanners holds a weak reference per location, so
 * at most one live agent owns a location at a time.
 */
class ChartboostClassicBannerAgent(private val location: String,
                                   private val adapter: ChartboostAdapter)
    : BannerAgent(), com.chartboost_helium.sdk.e_2 {

    private var container: FrameLayout? = null
    private var banner: com.chartboost_helium.sdk.ChartboostBanner? = null
    private var pendingShow = false
    private var callbackReceived = false

    override val view: FrameLayout?
        get() = container

    override fun isAdCached(): Boolean = super.isAdCached() && banner != null

    override fun getVersionInfo(): String =
        com.chartboost_helium.sdk.c_2.h()

    override fun requestAd() {
        // An entry whose agent was collected does not block the request, and an agent may request
        // its own location again.
        adapter.activeBanners[location]?.let {
            val agent = it.get()
            if (agent != null && agent != this) {
                onAdFailedToLoad("Location $location already requested from another agent.")
                return
            }
        }
        // Registered before the main-thread work so a second agent asking for the same location in
        // the meantime is refused.
        adapter.activeBanners[location] = WeakReference(this)
        requestMainThread()
    }

    override fun onRequestMainThread() {
        val context = contextService.context
        // loadedSizeIndex 1 gives leaderboard, 2 gives medium, and any other value gives standard.
        val size = when (loadedSizeIndex) {
            1 -> com.chartboost_helium.sdk.b.a_2.LEADERBOARD
            2 -> com.chartboost_helium.sdk.b.a_2.MEDIUM
            else -> com.chartboost_helium.sdk.b.a_2.STANDARD
        }
        val banner = com.chartboost_helium.sdk.ChartboostBanner(context, location, size, null)
        // Automatic refresh is off; each request builds a new banner and container instead.
        banner.setAutomaticallyRefreshesContent(false)
        val childParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // The banner keeps its own size, centred horizontally in a container that takes the
        // agent's layout params.
        childParams.gravity = Gravity.CENTER_HORIZONTAL
        container = FrameLayout(context).apply {
            layoutParams = createLayoutParams()
            addView(banner, childParams)
        }
        this.banner = banner
        // When banner.e() is true, loading is reported at once without waiting for onAdCached.
        // Display is still deferred to resume through pendingShow.
        if (banner.e()) {
            banner.setListener(this)
            pendingShow = true
            onAdLoaded()
        } else {
            // Cleared before loading so the first onAdCached of this load is handled.
            callbackReceived = false
            banner.setListener(this)
            banner.b()
        }
    }

    override fun onAdCached(loaded: com.chartboost_helium.sdk.h.d_2?,
                            error: com.chartboost_helium.sdk.h.c_2?) {
        // Only the first onAdCached per load counts. Later calls are ignored until the next load
        // resets the flag.
        if (callbackReceived) return
        callbackReceived = true
        if (error == null) {
            pendingShow = true
            // loaded may be null, in which case the log shows null.
            log("Loaded ${loaded?.a}")
            onAdLoaded()
        } else {
            // NO_AD_FOUND becomes No Fill; every other kind except BANNER_DISABLED reports its
            // enum name unchanged.
            val reason = when (error.b) {
                com.chartboost_helium.sdk.h.c_2.a_2.NO_AD_FOUND -> "No Fill"
                com.chartboost_helium.sdk.h.c_2.a_2.BANNER_DISABLED -> {
                    // Only this error passes a second argument, 300 (5 × 60). Every other error
                    // uses the one-argument form.
                    onAdFailedToLoad("Disabled", 5 * 60f)
                    return
                }
                else -> error.b.name
            }
            onAdFailedToLoad(reason)
        }
    }

    override fun onAdShown(shown: com.chartboost_helium.sdk.h.i?, error: h?) {
        if (error == null) {
            log("Shown: ${shown?.a}")
        } else {
            warning("On Ad Show Error: ${error.b.name}")
            // Show errors are only logged and never reported to the agent; the error's c is set to
            // false for every kind except INTERNAL.
            if (error.b != h.a_2.INTERNAL) {
                error.c = false
            }
        }
    }

    override fun onAdClicked(clickEvent: com.chartboost_helium.sdk.h.f?,
                             clickError: com.chartboost_helium.sdk.h.e_2?
    ) {
        // A click that carries an error is dropped without reporting a click.
        if (clickError != null) {
            return
        }
        onAdClicked()
    }

    override fun resume() {
        super.resume()
        // The flag is cleared first, so repeated resumes call g() only once per load.
        if (pendingShow) {
            pendingShow = false
            banner?.g()
        }
    }

    /**
     * Replaces the container that view returns; disposeAd passes null.
     */
    fun setContainer(view: FrameLayout?) {
        container = view
    }

    override fun disposeAd() {
        super.disposeAd()
        setContainer(null)
        // The listener is detached so callbacks arriving after dispose no longer reach this agent.
        banner?.setListener(null)
        banner = null

        // Releasing the location here lets a later agent claim it.
        impressionComplete()
    }

    override fun impressionComplete() {
        // The entry is removed only while it still points at this agent, so a newer agent's
        // registration for the location survives.
        if (adapter.activeBanners[location]?.get() == this) {
            adapter.activeBanners.remove(location)
        }
    }
}
