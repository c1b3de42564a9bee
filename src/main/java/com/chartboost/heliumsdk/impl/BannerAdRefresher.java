/*
 * Drives banner auto refresh from EventBus events for a banner held only through a weak reference.
 * Events are matched to the banner by comparing placement names, and events carrying an error are
 * ignored. The first successful show starts a RefreshTimer whose tick reloads the banner, and each
 * later successful load is shown right away. Refresh is on unless the placement's configured rate
 * is 0. stopRefresh shuts the timer's executor down and either resets or keeps its elapsed
 * seconds.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.utils.LogController;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class BannerAdRefresher {
    public final WeakReference<HeliumBannerAd> bannerRef;
    /**
     * Lazy, so the rate is read from AutoRefresh.refreshRates on first use rather than at
     * construction. The same timer is then reused for every start and stop.
     */
    public final Lazy<RefreshTimer> refresher;
    public int shownCount;
    public int loadCount;

    public BannerAdRefresher(WeakReference<HeliumBannerAd> heliumBannerAdRef) {
        this.bannerRef = heliumBannerAdRef;
        EventBus.getDefault().register(this);
        this.refresher = LazyKt.lazy(new Function0<RefreshTimer>() {
            @Override
            public final RefreshTimer invoke() {
                String placement = BannerAdRefresher.this.getPlacementName();
                Map<String, Integer> refreshRates = AutoRefresh.refreshRates;
                // A placement with no entry falls back to 30 seconds. A configured rate has
                // already been set to 0 or clamped into 10 to 240 by AuctionManager.parseConfig.
                int refreshRate = !refreshRates.containsKey(placement) ? 30 : MapsKt.getValue(refreshRates, placement).intValue();
                return new RefreshTimer(refreshRate, () -> BannerAdRefresher.this.refreshIfNeeded());
            }
        });
    }

    public final String getPlacementName() {
        HeliumBannerAd banner = this.getBanner();
        if (banner == null) {
            // Once the weak reference has been cleared, no name can be read, so an empty string is
            // returned.
            return "";
        }
        return banner.getPlacementName();
    }

    public final HeliumBannerAd getBanner() {
        return this.bannerRef.get();
    }

    @Subscribe
    public final void onHeliumAdShown(AdShownEvent event) {
        if (event.error != null) {
            return;
        }
        if (Intrinsics.areEqual(event.adIdentifier.placementName, getPlacementName())) {
            // The timer starts only on the first show, so later shows never start it a second
            // time. With a rate of 0 it never starts at all.
            if (this.shownCount == 0 && this.hasRefreshRate()) {
                this.refresher.getValue().start();
            }
            ++this.shownCount;
        }
    }

    @Subscribe
    public final void onHeliumAdLoaded(AdLoadedEvent event) {
        if (event.error != null) {
            return;
        }
        if (Intrinsics.areEqual(event.adIdentifier.placementName, getPlacementName())) {
            ++this.loadCount;
            if (hasRefreshRate()) {
                // The first load is left for the caller to show. From the second load on, for
                // example a reload made by refreshIfNeeded, the banner is shown automatically.
                if (this.loadCount <= 1) {
                    return;
                }

                HeliumBannerAd banner = this.getBanner();
                if (banner != null) {
                    HeliumSdk.show(banner);
                } else {
                    LogController.e("The Helium SDK Banner reference is missing on show");
                }
            }
        }
    }

    public final boolean hasRefreshRate() {
        String placement = this.getPlacementName();
        Map<String, Integer> refreshRates = AutoRefresh.refreshRates;
        // A missing placement counts as refreshing because its default is 30 seconds. Only an
        // explicit 0 turns refresh off.
        return !refreshRates.containsKey(placement) || MapsKt.getValue(refreshRates, placement).intValue() > 0;
    }

    public final void stopRefresh(boolean isViewDetached) {
        // getValue builds the timer here if no show has built it yet.
        RefreshTimer timer = this.refresher.getValue();
        LogController.i("Helium AdRefresherCallback cancel.");
        timer.active = false;
        timer.executor.shutdown();
        // When the view is detached, elapsed time goes back to 0. Otherwise elapsedSeconds is left
        // as it is.
        if (isViewDetached) {
            LogController.i("Helium AdRefresherCallback reset timer.");
            timer.elapsedSeconds = 0;
        } else {
            LogController.i("Helium AdRefresherCallback pause timer at: " + timer.elapsedSeconds + "s");
        }
        try {
            // Waits up to 800 ms for a running tick to end, then forces shutdown. An interrupt
            // during the wait also forces it.
            if (!timer.executor.awaitTermination(800L, TimeUnit.MILLISECONDS)) {
                timer.executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            timer.executor.shutdownNow();
        }
    }

    /**
     * Loads the ad again once it has been shown.
     */
    private void refreshIfNeeded() {
        // Reloads only after the banner has been shown at least once, so a timer tick before any
        // show does nothing.
        if (shownCount > 0) {
            HeliumBannerAd banner = this.getBanner();
            if (banner != null) {
                HeliumSdk.load(banner);
            } else {
                LogController.e("The Helium SDK Banner reference is missing on auto refresh");
            }
        }
    }
}
