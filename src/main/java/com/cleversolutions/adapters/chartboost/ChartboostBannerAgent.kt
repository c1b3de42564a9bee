/*
 * Loads a Helium banner for one placement, sized from loadedSizeIndex with automatic refresh
 * turned off, and holds back showing it until the agent is next resumed. The agent puts itself in
 * the adapter's activeBanners map under its placement when it is built. It removes that entry only
 * while the map still points at it, so a newer agent on the same placement keeps its entry.
 * Callbacks for other placements are ignored. requestAd clears the price that didReceiveWinningBid
 * stores, and didCache sets pendingShow so that resume shows the banner once.
 */
package com.cleversolutions.adapters.chartboost

import com.chartboost.heliumsdk.HeliumSdk
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.ad.HeliumBannerAd
import com.chartboost.heliumsdk.ad.HeliumBannerAdListener
import com.chartboost.heliumsdk.impl.AutoRefresh
import com.chartboost_helium.sdk.c_2
import com.cleversolutions.adapters.ChartboostAdapter
import com.cleversolutions.ads.mediation.BannerAgent
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus

class ChartboostBannerAgent(private val placement: String,
                            private val adapter: ChartboostAdapter)
    : BannerAgent(), HeliumBannerAdListener {

    private var bannerView: HeliumBannerAd? = null
    private var price: Double? = null
    private var pendingShow = false

    init {
        adapter.activeBanners[placement] = WeakReference(this)
    }

    override val view: HeliumBannerAd?
        get() = bannerView

    override fun getVersionInfo(): String =
        c_2.h()

    override fun requestAd() {
        this.price = null
        // Index 1 gives leaderboard, 2 gives medium, and any other value, 0 included, gives
        // standard.
        val size: HeliumBannerAd.Size = when (loadedSizeIndex) {
            1 -> HeliumBannerAd.Size.LEADERBOARD
            2 -> HeliumBannerAd.Size.MEDIUM
            else -> HeliumBannerAd.Size.STANDARD
        }
        // Create Banner ad
        val ad = HeliumBannerAd(context, placement, size, this)
        // Removes the banner's refresher from the default EventBus so it gets no events posted
        // there; with autoRefreshEnabled off below, only requestAd starts a new load.
        EventBus.getDefault().unregister(ad.bannerAdRefresher)

        ad.autoRefreshEnabled = false
        setView(ad)

        ad.layoutParams = createLayoutParams()

        ad.load()
    }

    override fun didCache(placementName: String, error: HeliumAdError?) {
        if (placementName != placement) return
        if (error == null) {
            pendingShow = true
            // A cache without error is reported as loaded only if the view also says readyToShow;
            // otherwise a load failure is sent. pendingShow is set in both cases.
            if (view?.readyToShow() == true) {
                onAdLoaded()
            } else {
                onAdFailedToLoad("Loaded but not ready")
            }
            // After each error-free cache, a rate of 0 is written for this placement into
            // AutoRefresh.refreshRates.
            AutoRefresh.refreshRates[placementName] = 0
        } else {
            onAdFailedToLoad(error.getMessage())
        }
    }

    override fun didShow(placementName: String, error: HeliumAdError?) {
        if (placementName != placement) return
        if (error == null) {
            log("callback Show.")
        } else {
            warning("Show error: ${error.getMessage()}")
        }
    }

    override fun didClose(placementName: String, error: HeliumAdError?) {
        warning("Close error: ${error?.getMessage()}")
    }

    override fun didReceiveWinningBid(placementName: String, bid: HashMap<String, String>?) {
        if (placementName != placement) return
        // A null bid, a missing "price" key or non-numeric text leaves price null; "1.25" gives
        // 1.25.
        price = bid?.get("price")?.toDoubleOrNull()
    }

    override fun resume() {
        super.resume()
        // The flag is cleared before show, so a second resume shows nothing until the next
        // didCache sets it again.
        if (pendingShow) {
            pendingShow = false
            view?.show()
        }
    }

    fun setView(view: HeliumBannerAd?) {
        bannerView = view
    }

    fun getPrice(): Double? {
        return price
    }

    override fun impressionComplete() {
        // Compares the referent by equality; if another agent has taken this placement's entry, or
        // the referent was collected, the map is left unchanged.
        if (adapter.activeBanners[placement]?.get() == this) {
            adapter.activeBanners.remove(placement)
        }
    }

    override fun disposeAd() {
        super.disposeAd()
        view?.let { ad ->
            setView(null)
            ad.heliumBannerAdListener = null
            // setView(null) has already run, so view reads null from here on. invalidate is called
            // only while this agent still owns the placement's registry entry.
            if (adapter.activeBanners[placement]?.get() == this) {
                HeliumSdk.invalidate(ad)
            }
            EventBus.getDefault().unregister(ad)
        }
        // Runs even when no view was ever created, so the registry entry is still dropped.
        impressionComplete()
    }
}
