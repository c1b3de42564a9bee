/*
 * Base for the proxies that drive one partner network on behalf of the mediation. A subclass
 * implements setup, the privacy flags, bidder info, load, readiness and show, and reports each
 * outcome through the listener it was given. isReady is true only in state 2, so a proxy that is
 * still starting or has failed counts as not ready. The supported ad types and the config are
 * fixed at construction; state, timing and bidderInfo change as the proxy runs.
 */
package com.chartboost.heliumsdk.proxies;

import android.view.View;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.AdIdentifier;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.impl.AdsContext;
import com.chartboost.heliumsdk.impl.PartnerConfig;

import java.util.Collection;
import java.util.HashMap;

/**
 * Drives one partner network's SDK: its setup, privacy flags, loads and shows. Each result goes
 * back through the PartnerProxyListener. States: 1 starting, 2 started, 3 failed.
 */
public abstract class BasePartnerProxy {

    /**
     * Each event comes back with a HeliumAdError. Loads report the whole Bid and a View, while
     * later events report only the AdIdentifier, plus the placement name for rewards.
     */
    public interface PartnerProxyListener {
        void onPartnerProxySetupComplete(PartnerConfig partnerConfig, HeliumAdError error);

        void onPartnerProxyLoadedAd(Bid bid, View view, HeliumAdError error);

        void onPartnerProxyShowedAd(AdIdentifier adIdentifier, HeliumAdError error);

        void onPartnerProxyClickedAd(AdIdentifier adIdentifier, HeliumAdError error);

        void onPartnerProxyClosedAd(AdIdentifier adIdentifier, HeliumAdError error);

        void onPartnerProxyRecordedImpression(AdIdentifier adIdentifier, HeliumAdError error);

        void onPartnerProxyRewarded(AdIdentifier adIdentifier, String heliumPlacementName, HeliumAdError error);
    }

    public final AdsContext context;
    public final PartnerConfig partnerConfig;
    public final PartnerProxyListener listener;
    public final Collection<Integer> supportedAdTypes;
    /**
     * Sent with each auction request for this partner; updateBidderInfo refreshes it.
     */
    public final HashMap<String, String> bidderInfo = new HashMap<>();
    /**
     * An int field starts at 0 before setUp runs, and isReady treats that as not ready too.
     */
    public int state;
    public long loadSdkTime;
    public String startFailReason;

    protected BasePartnerProxy(AdsContext context, PartnerConfig partnerConfig, PartnerProxyListener listener,
                               Collection<Integer> supportedAdTypes) {
        this.context = context;
        this.partnerConfig = partnerConfig;
        this.listener = listener;
        this.supportedAdTypes = supportedAdTypes;
    }

    public boolean isReady() {
        return state == 2;
    }

    /**
     * The partner placement as the network names it; by default the id as the auction gives it.
     */
    public String extractPartnerPlacementName(String adUnitId) {
        return adUnitId;
    }

    public abstract void setUp();

    /**
     * gdpr is a boxed Integer and setCCPA takes a Boolean, so both can be null and an
     * implementation must handle that; userConsent is a plain boolean and cannot be null.
     */
    public abstract void setGDPR(Integer gdpr);

    public abstract void setUserConsent(boolean userConsent);

    public abstract void setCCPA(Boolean ccpa);

    public abstract void updateBidderInfo();

    /**
     * load, readyToShow and show all take the Bid, so the AdIdentifier and partner placement of
     * each request travel with it to the implementation.
     */
    public abstract void load(Bid bid);

    public abstract boolean readyToShow(Bid bid);

    public abstract void show(Bid bid);
}
