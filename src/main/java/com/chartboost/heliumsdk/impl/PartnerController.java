/*
 * Owns the partner proxies, keyed by partner name, and links them to the event bus. loadAd checks
 * a bid against its proxy and either reports a result at once or starts the proxy's load, usually
 * with a per-bid timeout. Proxies report back through partnerProxyListener, which records timing
 * and errors on the bid or proxy and posts the matching event. ProxySetupTask starts a proxy's SDK
 * in the background, and its completion comes back through the same listener.
 */
package com.chartboost.heliumsdk.impl;

import android.os.AsyncTask;
import android.view.View;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.AdIdentifier;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;
import com.chartboost.heliumsdk.proxies.MintegralProxy;
import com.chartboost.heliumsdk.utils.LogController;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;

public class PartnerController {

    public static int startTimeoutSeconds;
    /**
     * Seconds, multiplied by 1000 for the per-bid timer; while it is still 0 the timeout task is
     * scheduled with no delay.
     */
    public static int bidTimeoutSeconds;
    public final AdsContext context;
    public final Map<String, BasePartnerProxy> partnerProxies = new HashMap<>();
    public Boolean isAllPartnersStartComplete = false;
    /**
     * Cancelled when the partner checked in the setup callback finishes starting. It must be set
     * before that callback runs, since it is dereferenced without a null check.
     */
    public Timer startTimer;

    public PartnerController(AdsContext context) {
        this.context = context;
    }

    /**
     * The checks run in order and the first match decides: missing proxy, unsupported ad type,
     * proxy not ready, ad already ready to show (skipped for ad type 2), then a real load.
     * Example: a non-mediation bid of type 1 whose proxy is ready but not ready to show, with
     * bidTimeoutSeconds 5, gets a 5000 ms timeout and a load call.
     */
    public void loadAd(final Bid bid) {
        final BasePartnerProxy partnerProxy = this.partnerProxies.get(bid.partnerName);
        // Stamped before any check, so every outcome, failures included, has a start time.
        bid.loadTimePartnerStart = System.currentTimeMillis();
        if (partnerProxy == null) {
            this.partnerProxyListener.onPartnerProxyLoadedAd(bid, null, new HeliumAdError("PartnerController failure, partner proxy is null", 11));
        } else if (!partnerProxy.supportedAdTypes.contains(bid.adIdentifier.adType)) {
            this.partnerProxyListener.onPartnerProxyLoadedAd(bid, null, new HeliumAdError("PartnerController failure, wrong ad type", 13));
        } else if (!partnerProxy.isReady()) {
            this.partnerProxyListener.onPartnerProxyLoadedAd(bid, null, new HeliumAdError("PartnerController failure, partner proxy is not ready", 7));
        } else if (partnerProxy.readyToShow(bid) && bid.adIdentifier.adType != 2) {
            // A null error and a null view report success without calling load.
            this.partnerProxyListener.onPartnerProxyLoadedAd(bid, null, null);
        } else if (!bid.isMediation() || bid.isPreCachingBid || bid.adIdentifier.adType == 2) {
            if (!bid.isPreCachingBid) {
                // The cast to long keeps the millisecond product from overflowing int. Pre-caching
                // bids get no timeout.
                bid.timeOut.schedule(new BidTimeoutTask(this, bid), ((long) bidTimeoutSeconds) * 1000);
            }
            partnerProxy.load(bid);
        } else {
            this.partnerProxyListener.onPartnerProxyLoadedAd(bid, null, new HeliumAdError("PartnerController failure, mediated ad was not preloaded", 7));
        }
    }

    /**
     * Returns an empty string unless the partner's proxy is an instance of the subclass checked
     * below.
     */
    public String getPartnerAdUnitId(String partnerId, String adUnitId) {
        BasePartnerProxy proxy = this.partnerProxies.get(partnerId);
        if (proxy == null || !(proxy instanceof MintegralProxy)) {
            return "";
        }
        return ((MintegralProxy) proxy).extractPartnerAdUnitId(adUnitId);
    }

    public String getPartnerPlacementName(String partnerId, String adUnitId) {
        BasePartnerProxy proxy = this.partnerProxies.get(partnerId);
        if (proxy != null) {
            return proxy.extractPartnerPlacementName(adUnitId);
        }
        return "";
    }

    public String getSdkVersion(String partnerName) {
        // Only proxies that pass isReady count; a matching proxy that fails it gives
        // unknown_version even if it has a version.
        for (String partnerId : this.partnerProxies.keySet()) {
            BasePartnerProxy proxy = this.partnerProxies.get(partnerId);
            if (proxy != null && proxy.isReady() && proxy.partnerConfig.partnerName.equals(partnerName)) {
                return proxy.partnerConfig.version;
            }
        }
        return "unknown_version";
    }

    public final BasePartnerProxy.PartnerProxyListener partnerProxyListener = new BasePartnerProxy.PartnerProxyListener() {
        @Override
        public void onPartnerProxySetupComplete(PartnerConfig partnerConfig, HeliumAdError heliumAdError) {
            BasePartnerProxy proxy = PartnerController.this.partnerProxies.get(partnerConfig.partnerName);
            if (proxy != null) {
                // loadSdkTime holds the start time in nanoseconds set by ProxySetupTask, and this
                // line turns it into the elapsed time. Example: 250,000,000 ns is logged as 250
                // ms.
                proxy.loadSdkTime = System.nanoTime() - proxy.loadSdkTime;
                LogController.d(partnerConfig.partnerName + " sdk started in " + (proxy.loadSdkTime / 1000000) + " ms");
                if (heliumAdError == null) {
                    proxy.state = 2;
                } else {
                    proxy.startFailReason = heliumAdError.message;
                    proxy.state = 3;
                }
            }
            // True unless some proxy is still in state 1, the state that neither success (2) nor
            // failure (3) sets.
            Boolean isAllComplete = true;
            Iterator<String> it = PartnerController.this.partnerProxies.keySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                BasePartnerProxy partnerProxy = PartnerController.this.partnerProxies.get(it.next());
                if (partnerProxy != null && partnerProxy.state == 1) {
                    isAllComplete = false;
                    break;
                }
            }
            // Only this one partner's completion stops the start timer and posts the setup event.
            // The event carries that partner's error and whether all proxies have finished.
            if (partnerConfig.partnerName.equals("chartboost")) {
                PartnerController.this.startTimer.cancel();
                EventBus.getDefault().post(new SetupCompleteEvent(heliumAdError, partnerConfig, isAllComplete));
            }
            if (heliumAdError == null) {
                LogController.d(partnerConfig.partnerName + " setup successful");
                return;
            }
            LogController.e("[Helium][" + partnerConfig.displayName + "] Setup failed with reason: " + heliumAdError.getMessage() + "Code: " + heliumAdError.getCode());
            LogController.logErrorToServer("", "i0", "Helium-SDK-Start", partnerConfig.partnerName, partnerConfig.version, heliumAdError);
        }

        @Override
        public void onPartnerProxyLoadedAd(Bid bid, View view, HeliumAdError error) {
            if (bid != null) {
                bid.error = error;
                bid.loadTimePartnerEnd = System.currentTimeMillis();
                // loadAd scheduled no timer for pre-caching bids, so their result goes out as a
                // pre-cache event without touching the timer.
                if (bid.isPreCachingBid) {
                    EventBus.getDefault().post(new PreCachedAdEvent(bid, error, view));
                    return;
                }
                // Stops the pending timeout; a cancelled Timer accepts no new tasks, and purge
                // removes cancelled tasks from its queue.
                bid.timeOut.cancel();
                bid.timeOut.purge();
                EventBus.getDefault().post(new LoadedAdEvent(bid.adIdentifier, view, error));
            }
        }

        @Override
        public void onPartnerProxyShowedAd(AdIdentifier adIdentifier, HeliumAdError error) {
            // An event without an identifier is logged to the server instead of posted, so
            // subscribers never get one with a null identifier; the callbacks below do the same.
            if (adIdentifier == null) {
                LogController.logErrorToServer("", "i0", "show_ad", "", "", new HeliumAdError("AdIdentifier reference lost", 11));
            } else {
                EventBus.getDefault().post(new AdShownEvent(adIdentifier, error));
            }
        }

        @Override
        public void onPartnerProxyClickedAd(AdIdentifier adIdentifier, HeliumAdError error) {
            if (adIdentifier == null) {
                LogController.logErrorToServer("", "i0", "clicked_ad", "", "", new HeliumAdError("AdIdentifier reference lost", 11));
            } else {
                EventBus.getDefault().post(new ClickedAdEvent(adIdentifier, error));
            }
        }

        @Override
        public void onPartnerProxyClosedAd(AdIdentifier adIdentifier, HeliumAdError error) {
            if (adIdentifier == null) {
                LogController.logErrorToServer("", "i0", "close_ad", "", "", new HeliumAdError("AdIdentifier reference lost", 11));
            } else {
                EventBus.getDefault().post(new AdClosedEvent(adIdentifier, error));
            }
        }

        @Override
        public void onPartnerProxyRecordedImpression(AdIdentifier adIdentifier, HeliumAdError error) {
            if (adIdentifier == null) {
                LogController.logErrorToServer("", "i0", "did_recorded_ad", "", "", new HeliumAdError("AdIdentifier reference lost", 11));
            } else {
                EventBus.getDefault().post(new RecordedImpressionEvent(adIdentifier, error));
            }
        }

        @Override
        public void onPartnerProxyRewarded(AdIdentifier adIdentifier, String heliumPlacementName, HeliumAdError error) {
            if (adIdentifier == null) {
                LogController.logErrorToServer("", "i0", "reward_ad", "", "", new HeliumAdError("AdIdentifier reference lost", 11));
            } else {
                EventBus.getDefault().post(new RewardedAdEvent(adIdentifier, heliumPlacementName, error));
            }
        }
    };

    /**
     * Starts one proxy's SDK off the main thread with the given consent values.
     */
    public static class ProxySetupTask extends AsyncTask<Void, Void, Void> {

        public final BasePartnerProxy proxy;

        public final Integer gdpr;

        public final boolean userConsent;
        public final Boolean ccpa;

        public ProxySetupTask(BasePartnerProxy proxy, Integer gdpr, boolean userConsent, Boolean ccpa) {
            this.proxy = proxy;
            this.gdpr = gdpr;
            this.userConsent = userConsent;
            this.ccpa = ccpa;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Proxies that are already ready are skipped. The start time is recorded first, so the
            // completion callback can compute the elapsed time. The consent values are set before
            // setUp, so the SDK starts with consent known.
            if (this.proxy != null && !this.proxy.isReady()) {
                this.proxy.loadSdkTime = System.nanoTime();
                this.proxy.setGDPR(this.gdpr);
                this.proxy.setUserConsent(this.userConsent);
                this.proxy.setCCPA(this.ccpa);
                this.proxy.setUp();
            }
            return null;
        }
    }
}
