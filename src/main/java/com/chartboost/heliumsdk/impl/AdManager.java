/*
 * Coordinates ad loading, showing and teardown for each placement, keyed by ad type and placement
 * name in adStore. loadAd, showAd and finalizeAd only queue doLoadAd, doShowAd and doFinalizeAd on
 * a two-thread pool. doLoadAd marks the Ad as loading and starts bidding through bannerLoader,
 * directly for banners or through an auction of configured attempts for other types, while
 * doShowAd hands the Ad's active bid to its partner proxy. Results come back as EventBus events
 * whose handlers move the Ad's integer state, call the matching interstitial, rewarded or banner
 * listener (ad types 0, 1 and 2) and queue backend requests on requestDispatcher. The state gates
 * the order of calls: a load is refused while the state is 1, 2, 3 or 5, and a show proceeds only
 * from 2 or 3.
 */
package com.chartboost.heliumsdk.impl;

import android.view.ViewGroup;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumAd;
import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.ad.HeliumBannerAdListener;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAd;
import com.chartboost.heliumsdk.ad.HeliumRewardedAd;
import com.chartboost.heliumsdk.domain.Ad;
import com.chartboost.heliumsdk.domain.AdIdentifier;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.domain.Bids;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;
import com.chartboost.heliumsdk.utils.LogController;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Central class of Helium SDK
 * - handles ad lifecycle: load, show, finish.
 * - handles requests to backend.
 * - handles the caching of the ads.
 * - handles the auction process.
 * - handles the events from partners.
 */
public class AdManager {

    /**
     * Two worker threads run the queued do* calls, so a show or finalize queued just after a load
     * can run at the same time as that load rather than after it.
     */
    public final Executor executor;
    /**
     * Holds one Ad per ad type and placement name. The event handlers and the load state check
     * lock this object; the other do* methods read and write it without that lock.
     */
    public final AdStore adStore;
    /**
     * Receives each successful ranked list in pendingBids, keyed by the Bids' own adIdentifier,
     * and is then asked to load the next bid from it.
     */
    public final BidTracker bidTracker;
    /**
     * Maps partner names to proxies used for readiness checks, bidder info refresh and show; its
     * partnerProxyListener receives show failures, and getSdkVersion fills the server error logs.
     */
    public final PartnerController partnerRegistry;
    /**
     * Every backend request built here is wrapped in its inner RequestTask and run on its
     * executor, not on this class's own pool.
     */
    public final NetworkManager requestDispatcher;
    /**
     * Requests bids for banners straight from doLoadAd, and for the other types once the auction
     * callback completes or when no attempts are configured.
     */
    public final BannerLoader bannerLoader;
    /**
     * Supplies the configured LoadAttempts in mediatedPlacements, stores each new AuctionState in
     * preloadGroups and runs the fetch and finish tasks on its executor.
     */
    public final AuctionManager auctionManager;

    /**
     * Per-type show counters, incremented in onHeliumAdShown for every show event of that type,
     * failed ones included, and read by doLoadAd as the shown count sent with bid requests; they
     * are updated outside the adStore lock.
     */
    public Integer interstitialShownCount = 0;
    public Integer rewardedShownCount = 0;
    public Integer bannerShownCount = 0;

    public AdManager(
        final BidTracker bidTracker,
        final PartnerController partnerController,
        final BannerLoader bannerLoader,
        final NetworkManager networkManager,
        final AuctionManager auctionManager
        ) {
        this.bidTracker = bidTracker;
        this.partnerRegistry = partnerController;
        this.requestDispatcher = networkManager;
        this.bannerLoader = bannerLoader;
        this.auctionManager = auctionManager;
        // Subscribes every @Subscribe handler below to the process-wide default bus; none sets a
        // thread mode, so under EventBus's default each handler runs on the thread that posted the
        // event.
        EventBus.getDefault().register(this);
        adStore = new AdStore();
        executor = Executors.newFixedThreadPool(2);
    }

    /**
     * Load HeliumAd.
     * @param heliumAd HeliumAd Helium ad to load
     */
    public void loadAd(final HeliumAd heliumAd) {
        // A null ad is only logged: with no HeliumAd there is no listener to report to, and no
        // work is queued.
        if (heliumAd != null) {
            executor.execute(() -> doLoadAd(heliumAd));
        } else {
            LogController.i("Can't load ad. HeliumAd is null");
        }
    }

    /**
     * Attempts to show a previously loaded ad.
     * @param heliumAd HeliumAd object to be shown
     */
    public void showAd(final HeliumAd heliumAd) {
        if (heliumAd != null) {
            executor.execute(() -> doShowAd(heliumAd));
        } else {
            LogController.i("Can't show ad. HeliumAd is null");
        }
    }

    /**
     * Marks an ad to be removed from memory, since it won't be used anymore and it's safe to be removed.
     * @param heliumAd HeliumAd object to be finalized
     */
    public void finalizeAd(final HeliumAd heliumAd) {
        if (heliumAd != null) {
            executor.execute(() -> doFinalizeAd(heliumAd));
        } else {
            LogController.i("Can't finalize ad. HeliumAd is null");
        }
    }

    /**
     * Returns if the ad is ready to be shown to the user.
     * @param heliumAd HeliumAd object to be checked
     */
    public boolean isAdReady(final HeliumAd heliumAd) {
        // Runs on the caller's thread and reads adStore without its lock; unlike loadAd and showAd
        // there is no null check, so a null heliumAd throws NullPointerException.
        final AdIdentifier adIdentifier = new AdIdentifier(heliumAd.getAdType(), heliumAd.getPlacementName());
        final Ad ad = adStore.ads.get(adIdentifier);
        boolean isPartnerReady = false;
        if (ad != null) {
            final Bids bids = ad.bids;
            // Readiness is only the partner proxy's answer for the active bid, so the result is
            // false when there is no stored Ad, no bids, no active bid or no proxy registered
            // under the bid's partner name.
            if (bids != null && bids.getActiveBid() != null) {
                final BasePartnerProxy proxy = partnerRegistry.partnerProxies.get(ad.bids.getActiveBid().partnerName);
                if (proxy != null) {
                    isPartnerReady = proxy.readyToShow(ad.bids.getActiveBid());
                }
            }
            // This check can change state: an Ad in state 3 whose partner says it is not ready
            // moves to 6, which doLoadAd does not refuse, so the next load bids again, while
            // doShowAd now reports a show failure.
            if (ad.state == 3 && !isPartnerReady) {
                adStore.setState(adIdentifier, 6); //cached, but the partner no longer reports the ad as ready
            }
        }
        return isPartnerReady;
    }

    /**
     * Marks placement no longer be needed to be removed from memory.
     * @param heliumAd HeliumAd object to be finalized
     */
    private void doFinalizeAd(final HeliumAd heliumAd) {
        // Removal ignores the current state, so a partner event arriving later for this placement
        // finds no Ad and takes its handler's not-found branch.
        final AdIdentifier adIdentifier = new AdIdentifier(heliumAd.getAdType(), heliumAd.getPlacementName());
        adStore.remove(adIdentifier);
    }

    /**
     * Loads an ad asynchronously.
     * DOES: Reports the load attempt to the backend when enabled,
     * DOES: Requests the ad from the banner loader or starts an auction,
     * DOES: Sets ad state to loading,
     * DOES NOT: opens the ad activity
     * DOES NOT: handle callbacks to the client, unless the placement is already loading
     * @param heliumAd Helium ad to load
     */
    private void doLoadAd(final HeliumAd heliumAd) {
        final int adType = heliumAd.getAdType();
        final String placementName = heliumAd.getPlacementName();
        final AdIdentifier adIdentifier = new AdIdentifier(adType, placementName);
        Ad ad;
        // The lookup, load report, busy check and move to state 1 all happen in one lock hold, so
        // of two loads racing for the same placement only one starts bidding; the other sees state
        // 1 and gets the already-loading didCache error.
        synchronized (adStore) {
            ad = adStore.ads.get(adIdentifier);
            if (ad == null) {
                ad = new Ad(heliumAd);
            } else {
                // Reusing the stored Ad keeps its state and bids but points all later callbacks at
                // the most recent HeliumAd object passed in.
                ad.heliumAd = heliumAd;
            }

            // When load notification is off, loadId is not set here, so the adId passed on to bid
            // requests is whatever the Ad already held.
            if (ConfigManager.shouldNotifyLoads) {
                // The dispatch id is created once, lazily, and shared through the static field;
                // loadId is that id with the current millisecond time appended directly, with no
                // separator.
                if (DeviceIds.adLoadDispatchId == null) {
                    DeviceIds.adLoadDispatchId = UUID.randomUUID().toString();
                }
                ad.loadId = DeviceIds.adLoadDispatchId + System.currentTimeMillis();
                // The reported state name is the one before this load, because the move to state 1
                // happens only after the report has been queued.
                final LoadReportRequest loadReportRequest = new LoadReportRequest(placementName,
                        adType != 0 ? adType != 1 ? adType != 2 ? "unknown" : "banner" : "rewarded" : "interstitial",
                        ad.loadId, ad.getStateName(), new AttemptReportListener(this));
                requestDispatcher.executor.execute(requestDispatcher.new RequestTask(loadReportRequest));
            }

            // States 1, 2, 3 and 5 refuse a new load; the other states this class sets (0 after a
            // failed ranked list or a shown banner, 4 while a show is dispatched, 6 after a failed
            // readiness check) let the load go ahead.
            if (ad.state == 1
                    || ad.state == 2
                    || ad.state == 3
                    || ad.state == 5) {
                // The refusal returns while still holding the lock and before any bidding; an
                // unknown ad type gets no callback but is still refused.
                switch (heliumAd.getAdType()) {
                    case 0:
                        ((HeliumInterstitialAd) heliumAd).heliumInterstitialAdListener
                                .didCache(heliumAd.getPlacementName(),
                                new HeliumAdError("Interstitial Load Failed, placement is already loading", 11));
                        break;
                    case 1:
                        ((HeliumRewardedAd) heliumAd).heliumRewardedAdListener
                                .didCache(heliumAd.getPlacementName(),
                                new HeliumAdError("Rewarded Load Failed, placement is already loading", 11));
                        break;

                    case 2:
                        final HeliumBannerAdListener heliumBannerAdListener =
                                ((HeliumBannerAd) heliumAd).getHeliumBannerAdListener();
                        // A detached banner has no listener, so the refusal is only logged
                        // locally.
                        if (heliumBannerAdListener != null) {
                            heliumBannerAdListener.didCache(heliumAd.getPlacementName(),
                                    new HeliumAdError("Banner Load Failed, placement is already loading", 11));
                        } else {
                            LogController.e("The Helium SDK Banner is detached on load error");
                        }
                        break;
                }

                return;
            }

            // Marking the Ad as loading and storing it before the lock is released is what the
            // busy check relies on when a second load of the same placement arrives.
            ad.state = 1;
            adStore.ads.put(ad.adIdentifier, ad);
        }

        // The id and shown count are captured now, outside the lock, and the auction callback uses
        // these captured values instead of reading them again when it runs.
        final String adId = ad.loadId;
        final Integer shownCount;
        // Example: after three interstitial show events, a new interstitial load passes 3; an
        // unmatched ad type passes 0.
        switch (ad.adIdentifier.adType) {
            case 0:
                shownCount = interstitialShownCount;
                break;
            case 1:
                shownCount = rewardedShownCount;
                break;
            case 2:
                shownCount = bannerShownCount;
                break;
            default:
                shownCount = 0;
        }

        // Bidder info is refreshed on every registered proxy, not only on the partners in this
        // placement's attempts, before any bid request is made.
        for (final String partnerName : partnerRegistry.partnerProxies.keySet()) {
            final BasePartnerProxy proxy = partnerRegistry.partnerProxies.get(partnerName);
            if (proxy != null) {
                proxy.updateBidderInfo();
            }
        }
        // Only banners pass a size; every other type reaches requestBids through the callback
        // below with a null size.
        if (ad.adIdentifier.adType == 2) {
            bannerLoader.requestBids(adIdentifier, adId, ((HeliumBannerAd) heliumAd).getSize(), shownCount);
        } else {
            // The callback requests bids for the identifier handed to it by whoever completes it,
            // not for this load's adIdentifier.
            final AuctionManager.AuctionCallback callback = new AuctionManager.AuctionCallback() {

                @Override
                public void onComplete(final AdIdentifier finishedAdIdentifier) {
                    bannerLoader.requestBids(finishedAdIdentifier, adId, null, shownCount);
                }
            };

            //collect the load attempts configured for this placement
            final ArrayList<LoadAttempt> attempts = new ArrayList<>();
            // Attempts are kept when AdIdentifier.equals matches this load's identifier, in
            // mediatedPlacements order; if three attempts are configured and two match, the
            // auction gets those two.
            for (final LoadAttempt attempt : auctionManager.mediatedPlacements) {
                if (attempt.adIdentifier.equals(adIdentifier)) {
                    attempts.add(attempt);
                }
            }

            // With no matching attempts the callback runs at once on this thread, so bids are
            // requested without an auction.
            if (attempts.isEmpty()) {
                callback.onComplete(adIdentifier);
            } else {
                final AuctionManager.AuctionState auctionState =
                        auctionManager.new AuctionState(adIdentifier, attempts, callback);
                // The AuctionState is stored under this placement's identifier before any task is
                // queued, and the finish task is queued after every fetch task.
                auctionManager.preloadGroups.put(adIdentifier, auctionState);
                for (final LoadAttempt attempt : attempts) {
                    auctionManager.executor.execute(new BidFetchTask(auctionManager, attempt));
                }
                auctionManager.executor.execute(new AuctionFinishTask(auctionManager, auctionState));
            }
        }
    }

    /**
     * Call show on the given ad.
     * @param heliumAd HeliumAd object to be shown
     */
    private void doShowAd(final HeliumAd heliumAd) {
        final AdIdentifier adIdentifier = new AdIdentifier(heliumAd.getAdType(), heliumAd.getPlacementName());
        final Ad ad = adStore.ads.get(adIdentifier);
        // Only states 2 and 3 can show. Any other state of a stored Ad reports a show failure
        // naming that state, except a banner in state 0, which gets no callback at all; that is
        // the state a banner returns to after a successful show.
        if (ad != null
                && (ad.state != 3
                    && ad.state != 2)) {
            switch (heliumAd.getAdType()) {
                case 0:
                    ((HeliumInterstitialAd) heliumAd).heliumInterstitialAdListener
                            .didShow(heliumAd.getPlacementName(),
                            new HeliumAdError("Interstitial Show Failed, state = " + ad.getStateName(), 11));
                    break;
                case 1:
                    ((HeliumRewardedAd) heliumAd).heliumRewardedAdListener
                            .didShow(heliumAd.getPlacementName(),
                            new HeliumAdError("Rewarded Show Failed, state = " + ad.getStateName(), 11));
                    break;

                case 2:
                    if (ad.state != 0) {
                        final HeliumBannerAdListener heliumBannerAdListener =
                                ((HeliumBannerAd) heliumAd).getHeliumBannerAdListener();
                        if (heliumBannerAdListener != null) {
                            heliumBannerAdListener.didShow(heliumAd.getPlacementName(),
                                    new HeliumAdError("Banner Show Failed, state = " + ad.getStateName(), 11));
                        } else {
                            LogController.e("The Helium SDK Banner is detached on show failed.");
                        }
                    }
                    break;
            }
        } else if (ad != null) {
            // State 4 is set before the proxy checks, and each failure below goes to
            // partnerProxyListener rather than to the client listener; the checks run in order
            // (missing proxy, unsupported ad type, proxy not ready) and only the first that fails
            // is reported.
            adStore.setState(adIdentifier, 4);
            // The active bid of the stored Bids decides which partner shows the ad and which
            // identifier any failure is reported under.
            final Bid activeBid = ad.bids.getActiveBid();
            final BasePartnerProxy proxy = partnerRegistry.partnerProxies.get(activeBid.partnerName);
            if (proxy == null) {
                partnerRegistry.partnerProxyListener.onPartnerProxyShowedAd(activeBid.adIdentifier,
                        new HeliumAdError("PartnerController failure, partner proxy is null", 11));
            } else if (!proxy.supportedAdTypes.contains(activeBid.adIdentifier.adType)) {
                partnerRegistry.partnerProxyListener.onPartnerProxyShowedAd(activeBid.adIdentifier,
                        new HeliumAdError("PartnerController failure, wrong ad type", 13));
            } else if (!proxy.isReady()) {
                partnerRegistry.partnerProxyListener.onPartnerProxyShowedAd(activeBid.adIdentifier,
                        new HeliumAdError("PartnerController failure, partner proxy is not ready", 7));
            } else {
                proxy.show(activeBid);
            }
        } else {
            // No stored Ad means the placement was never loaded here or was removed after a close,
            // a failed load or show, or finalizeAd.
            switch (heliumAd.getAdType()) {
                case 0:
                    ((HeliumInterstitialAd) heliumAd).heliumInterstitialAdListener
                            .didShow(heliumAd.getPlacementName(),
                            new HeliumAdError("Interstitial Show Failed, lost reference to ad", 11));
                    break;
                case 1:
                    ((HeliumRewardedAd) heliumAd).heliumRewardedAdListener
                            .didShow(heliumAd.getPlacementName(),
                            new HeliumAdError("Rewarded Show Failed, lost reference to ad", 11));
                    break;

                case 2:
                    final HeliumBannerAdListener heliumBannerAdListener =
                            ((HeliumBannerAd) heliumAd).getHeliumBannerAdListener();
                    if (heliumBannerAdListener != null) {
                        heliumBannerAdListener.didShow(heliumAd.getPlacementName(),
                                new HeliumAdError("Banner Show Failed, lost reference to ad", 11));
                    } else {
                        LogController.e("The Helium SDK Banner is detached on show failed.");
                    }
                    break;
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles callback from the partner adapter.
     * DOES: sends event to requestDispatcher,
     * DOES NOT: send event callback to heliumInterstitialAdListener,
     * @param event Click Event
     */
    @Subscribe
    public void onHeliumAdClicked(final ClickedAdEvent event) {
            // Clicks produce no client callback: a found Ad only triggers a click request carrying
            // its auction ID with an empty listener, and a missing Ad is logged locally and to the
            // server.
            synchronized (adStore) {
                final Ad ad = adStore.find(event.adIdentifier);

                if (ad != null) {
                    final ClickRequest clickRequest = new ClickRequest(ad.bids.getAuctionID(), new ApiRequest.Listener() {
                        @Override
                        public void onSuccess(ApiRequest apiRequest, JSONObject response) {
                        }

                        @Override
                        public void onFailure(ApiRequest apiRequest, ApiResponse response) {
                        }
                    });
                    requestDispatcher.executor.execute(requestDispatcher.new RequestTask(clickRequest));
                } else {
                    LogController.e("Helium Ad failed to click, internal heliumError");
                    LogController.logErrorToServer(
                            "",
                            "b",
                            "click_ad",
                            "",
                            "",
                            new HeliumAdError("onHeliumAdClicked event failed", 11));
                }
            }
        }

    /**
     * Handles callback from the partner adapter.
     * @param event Close Ad Event
     */
    @Subscribe
    public void onHeliumAdClosed(final AdClosedEvent event) {
        synchronized (adStore) {
            final Ad ad = adStore.find(event.adIdentifier);
            if (ad != null) {
                switch (ad.adIdentifier.adType) {
                    case 0:
                        ((HeliumInterstitialAd) ad.heliumAd).heliumInterstitialAdListener
                                .didClose(event.adIdentifier.placementName, event.error);
                        break;

                    case 1:
                        ((HeliumRewardedAd) ad.heliumAd).heliumRewardedAdListener
                                .didClose(event.adIdentifier.placementName, event.error);
                        break;

                    case 2:
                        final HeliumBannerAdListener heliumBannerAdListener =
                                ((HeliumBannerAd) ad.heliumAd).getHeliumBannerAdListener();
                        if (heliumBannerAdListener != null) {
                            heliumBannerAdListener.didClose(event.adIdentifier.placementName, event.error);
                        } else {
                            LogController.e("The Helium SDK Banner is detached on onHeliumAdClosed.");
                        }
                        break;
                }
                // The entry is removed after the close callback, so a later show gets the
                // lost-reference error and a later load builds a new Ad.
                adStore.remove(event.adIdentifier);
            }
        }
    }

    /**
     * Handles callback from the partner adapter.
     * @param event User Earned Reward Event
     */
    @Subscribe
    public void onHeliumAdDidReceiveRewardEvent(final RewardedAdEvent event) {
        synchronized (adStore) {
            final Ad ad = adStore.find(event.adIdentifier);
            // Reward events for any type other than rewarded, or for a missing Ad, are dropped
            // silently; the client hears of the reward before the reward request is queued.
            if (ad != null && ad.adIdentifier.adType == 1) {
                ((HeliumRewardedAd) ad.heliumAd).heliumRewardedAdListener
                        .didReceiveReward(event.adIdentifier.placementName, event.rewardName);

                final RewardRequest rewardRequest = new RewardRequest(ad.bids.getAuctionID(), new ApiRequest.Listener() {
                    @Override
                    public void onSuccess(ApiRequest apiRequest, JSONObject response) {
                    }

                    @Override
                    public void onFailure(ApiRequest apiRequest, ApiResponse response) {
                    }
                });
                requestDispatcher.executor.execute(requestDispatcher.new RequestTask(rewardRequest));
            }
        }
    }

    /**
     * Handles callback from the partner adapter.
     * @param event Impression Event
     */
    @Subscribe
    public void onHeliumAdImpressionRecorded(final RecordedImpressionEvent event) {
            synchronized (adStore) {
                final Ad ad = adStore.find(event.adIdentifier);
                if (ad != null) {
                    // In test mode, when getTestMode returns 1, no impression request is sent;
                    // either way this handler makes no client callback.
                    final boolean testModeEnabled = HeliumSdk.getTestMode() == 1;

                    if (!testModeEnabled) {
                        final ImpressionRequest impressionRequest = new ImpressionRequest(ad.bids.getAuctionID(), new ApiRequest.Listener() {
                            @Override
                            public void onSuccess(ApiRequest apiRequest, JSONObject response) {
                            }

                            @Override
                            public void onFailure(ApiRequest apiRequest, ApiResponse response) {
                            }
                        });
                        requestDispatcher.executor.execute(requestDispatcher.new RequestTask(impressionRequest));
                    }
                } else {
                    LogController.e("Helium Ad failed to record impression, internal heliumError");
                    LogController.logErrorToServer(
                            "",
                            "b",
                            "did_recorded_ad",
                            "",
                            "",
                            new HeliumAdError("onHeliumAdImpressionRecorded event failed", 11));
                }
            }
        }

    /**
     * Handles callback from the partner adapter.
     * DOES: reports the winning bid and sends the ranked list request on success
     * DOES: invokes heliumInterstitialAdListener.didCache()
     * @param event Ad Loaded Event
     */
    @Subscribe
    public void onHeliumAdLoaded(final AdLoadedEvent event) {
        synchronized (adStore) {
            final Ad ad = adStore.find(event.adIdentifier);
            if (ad != null) {
                //an error means the partner failed to load the ad
                if (event.error != null) {
                    LogController.logErrorToServer(
                            ad.bids.getAuctionID(),
                            "b",
                            "load_ad",
                            ad.bids.getPartnerID(),
                            partnerRegistry.getSdkVersion(ad.bids.getPartnerID()),
                            event.error);
                    adStore.remove(event.adIdentifier);
                } else {
                    // On success the client hears didReceiveWinningBid first, then the completion
                    // request is queued, the state moves to 3, and only then does didCache below
                    // report a null error.
                    switch (ad.adIdentifier.adType) {
                        case 0:
                             ((HeliumInterstitialAd) ad.heliumAd).heliumInterstitialAdListener
                                    .didReceiveWinningBid(event.adIdentifier.placementName, ad.bids.getBidInfo());
                            break;
                        case 1:
                            ((HeliumRewardedAd) ad.heliumAd).heliumRewardedAdListener
                                    .didReceiveWinningBid(event.adIdentifier.placementName, ad.bids.getBidInfo());
                            break;
                        case 2:
                            final HeliumBannerAdListener heliumBannerAdListener =
                                    ((HeliumBannerAd) ad.heliumAd).getHeliumBannerAdListener();
                            if (heliumBannerAdListener != null) {
                                heliumBannerAdListener.didReceiveWinningBid(event.adIdentifier.placementName, ad.bids.getBidInfo());
                            } else {
                                LogController.e(
                                        "The Helium SDK Banner is detached on onHeliumAdLoaded for didReceiveWinningBid");
                            }
                            break;
                    }

                    LogController.d("Helium Ad successfully loaded for " + event.adIdentifier);

                    final RankedListListener listener = new RankedListListener(this);
                    final CompletionRequest request = new CompletionRequest(ad.bids, listener);

                    requestDispatcher.executor.execute(requestDispatcher.new RequestTask(request));

                    adStore.setState(event.adIdentifier, 3);
                }

                // This switch runs for both outcomes; for interstitial and rewarded it forwards
                // event.error as is, null meaning success.
                switch (ad.adIdentifier.adType) {
                    case 0:
                        ((HeliumInterstitialAd) ad.heliumAd).heliumInterstitialAdListener
                                .didCache(event.adIdentifier.placementName, event.error);
                        break;

                    case 1:
                        ((HeliumRewardedAd) ad.heliumAd).heliumRewardedAdListener
                                .didCache(event.adIdentifier.placementName, event.error);
                        break;

                    case 2:
                        if (event.error != null) {
                            final HeliumBannerAdListener heliumBannerAdListener =
                                    ((HeliumBannerAd) ad.heliumAd).getHeliumBannerAdListener();
                            if (heliumBannerAdListener != null) {
                                heliumBannerAdListener.didCache(event.adIdentifier.placementName, event.error);
                            } else {
                                LogController.e("The Helium SDK Banner is detached on onHeliumAdLoaded " +
                                        "for did cache with " + event.error);
                            }
                        } else {
                            // The partner view is detached from any previous parent first, because
                            // an Android View that has a parent cannot be added to another
                            // ViewGroup; the banner container is then emptied so it holds only
                            // this view.
                            if (event.bannerView != null) {
                                final ViewGroup parent = (ViewGroup) event.bannerView.getParent();
                                if (parent != null) {
                                    parent.removeView(event.bannerView);
                                }
                                if (((HeliumBannerAd) (ad.heliumAd)).getChildCount() >= 0) {
                                    ((HeliumBannerAd) (ad.heliumAd)).removeAllViews();
                                    ((HeliumBannerAd) (ad.heliumAd)).addView(event.bannerView);
                                }

                                final HeliumBannerAdListener heliumBannerAdListener =
                                        ((HeliumBannerAd) (ad.heliumAd)).getHeliumBannerAdListener();
                                if (heliumBannerAdListener != null) {
                                    heliumBannerAdListener.didCache(event.adIdentifier.placementName, null);
                                } else {
                                    LogController.e("The Helium SDK Banner is detached on onHeliumAdLoaded for didCache.");
                                }
                            } else {
                                // A success event without a view still reports an error to the
                                // banner listener, although the state was already set to 3 above.
                                final HeliumBannerAdListener heliumBannerAdListener =
                                        ((HeliumBannerAd) (ad.heliumAd)).getHeliumBannerAdListener();
                                if (heliumBannerAdListener != null) {
                                    heliumBannerAdListener.didCache(event.adIdentifier.placementName, new HeliumAdError(
                                            "Lost reference to partner banner",
                                            7));
                                } else {
                                    LogController.e("The Helium SDK Banner is detached on onHeliumAdLoaded for didCache lost banner reference error.");
                                }
                            }
                        }
                        break;
                }
            } else {
                // An event for a placement with no stored Ad is logged to the server, and the key
                // is cleared as well.
                LogController.logErrorToServer(
                        "",
                        "b",
                        "load_ad",
                        "",
                        "",
                        new HeliumAdError("onHeliumAdLoaded event failed", 11));
                adStore.remove(event.adIdentifier);
            }
        }
    }

    /**
     * Handles callback from the partner adapter.
     * @param event onHeliumAdShowed Event
     */
    @Subscribe
    public void onHeliumAdShown(final AdShownEvent event) {
        // Counters go up before the lock is taken and before the error is checked, so a failed
        // show still adds to the next load's shown count; an unmatched type changes nothing.
        switch (event.adIdentifier.adType){
            case 0:
                interstitialShownCount++;
                break;
            case 1:
                rewardedShownCount++;
                break;
            case 2:
                bannerShownCount++;
                break;
        }
            synchronized (adStore) {
                final Ad ad = adStore.find(event.adIdentifier);
                if (ad != null) {
                    // A failed show is logged and the entry removed; a successful one moves to
                    // state 5, which refuses new loads, and banners leave that state again below.
                    if (event.error != null) {
                        LogController.logErrorToServer(
                                ad.bids.getAuctionID(),
                                "b",
                                "show_ad",
                                ad.bids.getPartnerID(),
                                partnerRegistry.getSdkVersion(ad.bids.getPartnerID()),
                                event.error);
                        adStore.remove(event.adIdentifier);
                    } else {
                        adStore.setState(event.adIdentifier, 5);
                    }

                    switch (ad.adIdentifier.adType) {
                        case 0:
                            ((HeliumInterstitialAd) ad.heliumAd).heliumInterstitialAdListener
                                    .didShow(event.adIdentifier.placementName, event.error);
                            break;

                        case 1:
                            ((HeliumRewardedAd) ad.heliumAd).heliumRewardedAdListener
                                    .didShow(event.adIdentifier.placementName, event.error);
                            break;

                        case 2:
                            final HeliumBannerAdListener heliumBannerAdListener =
                                    ((HeliumBannerAd) ad.heliumAd).getHeliumBannerAdListener();
                            if (heliumBannerAdListener != null) {
                                heliumBannerAdListener.didShow(event.adIdentifier.placementName, event.error);
                            } else {
                                LogController.e("The Helium SDK Banner is detached on onHeliumAdShown.");
                            }
                            // Resetting a shown banner to 0 lets a new load start for it and makes
                            // a repeat showAd produce no callback.
                            if (ad.state == 5) {
                                adStore.setState(event.adIdentifier, 0);
                            }
                            break;
                    }
                } else {
                    LogController.e("Helium Ad failed to show, internal heliumError");
                    LogController.logErrorToServer(
                            "",
                            "b",
                            "show_ad",
                            "",
                            "",
                            new HeliumAdError("onHeliumAdShown event failed", 11));
                }
            }
        }

    /**
     * Handles the event when the ranked list is loaded.
     * @param event onRankedListReady Event
     */
    @Subscribe
    public void onRankedListReady(final RankedListEvent event) {
            synchronized (adStore) {
                final Ad ad = adStore.find(event.adIdentifier);
                if (ad != null) {
                    // The event's bids replace the Ad's before anything else, so the error log
                    // below reports the auction and partner IDs taken from the event's bids.
                    ad.bids = event.bids;
                    adStore.ads.put(ad.adIdentifier, ad);
                    if (event.error != null) {
                        // Errors with code 2 skip the server log but are still reported to the
                        // client.
                        if (event.error.code != 2) {
                            LogController.logErrorToServer(
                                    ad.bids.getAuctionID(),
                                    "b",
                                    "load_bid",
                                    ad.bids.getPartnerID(),
                                    partnerRegistry.getSdkVersion(ad.bids.getPartnerID()),
                                    event.error);
                        }

                        // Unlike a failed partner load, a failed ranked list keeps the entry at
                        // state 0, so the next load reuses this Ad.
                        adStore.setState(event.adIdentifier, 0);
                        switch (ad.adIdentifier.adType) {
                            case 0:
                                ((HeliumInterstitialAd) ad.heliumAd).heliumInterstitialAdListener
                                        .didCache(event.adIdentifier.placementName, event.error);
                                break;

                            case 1:
                                ((HeliumRewardedAd) ad.heliumAd).heliumRewardedAdListener
                                        .didCache(event.adIdentifier.placementName, event.error);
                                break;

                            case 2:
                                final HeliumBannerAdListener heliumBannerAdListener =
                                        ((HeliumBannerAd) ad.heliumAd).getHeliumBannerAdListener();
                                if (heliumBannerAdListener != null) {
                                    heliumBannerAdListener.didCache(event.adIdentifier.placementName, event.error);
                                } else {
                                    LogController.e("The Helium SDK Banner is detached on onRankedListReady.");
                                }
                                break;
                        }
                    } else {
                        // State 2 keeps new loads refused and already passes doShowAd's state
                        // check; the Bids then go to the bid tracker under their own adIdentifier.
                        adStore.setState(event.adIdentifier, 2);
                        final Bids bids = ad.bids;
                        bidTracker.pendingBids.put(bids.adIdentifier, bids);
                        bidTracker.loadNextBid(bids);
                    }
                } else {
                    LogController.e("Helium Ad failed to load, internal Helium Error");
                    LogController.logErrorToServer(
                            "",
                            "b",
                            "ranked_list_ready",
                            "",
                            "",
                            new HeliumAdError("onRankedListReady event failed", 11));
                }
            }
        }

}
