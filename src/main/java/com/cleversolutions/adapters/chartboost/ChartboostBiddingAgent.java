/*
 * Runs a Chartboost bid for one placement by loading an ad through a child agent and turning that
 * ad's price into a bid. requestBid builds a ChartboostBannerAgent when the type is 1 and a
 * ChartboostInterstitialAgent otherwise, binds it and starts its request. The child's result comes
 * back through onAdLoaded or onAdFailed, and both ignore any agent that is no longer the bound
 * one. A loaded ad with a price becomes a BiddingPrice response, while sendLossNotice releases an
 * expired ad and resets this agent.
 */
package com.cleversolutions.adapters.chartboost;

import android.content.Context;

import com.cleversolutions.adapters.ChartboostAdapter;
import com.cleversolutions.ads.AdSettings;
import com.cleversolutions.ads.bidding.BidError;
import com.cleversolutions.ads.bidding.BidListener;
import com.cleversolutions.ads.bidding.BiddingAgent;
import com.cleversolutions.ads.bidding.BiddingPrice;
import com.cleversolutions.ads.mediation.AdRequestData;
import com.cleversolutions.ads.mediation.BannerAgent;
import com.cleversolutions.ads.mediation.InterstitialAgent;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public final class ChartboostBiddingAgent extends BiddingAgent {

    /**
     * Placement key used both to build the child agent and to look up the adapter's active
     * banners.
     */
    private final String placement;
    private final ChartboostAdapter adapter;

    public ChartboostBiddingAgent(int adType, AdRequestData data, String placement, ChartboostAdapter adapter) {
        super(adType, data, false);
        this.placement = placement;
        this.adapter = adapter;
    }

    @Override
    public void sendLossNotice(int reason, double price) {
        // Only an expired bid releases its ad; a loss on a bid that is still valid keeps the
        // loaded agent.
        if (isExpired()) {
            InterstitialAgent interstitialAgent = getAgent();
            if (interstitialAgent != null) {
                interstitialAgent.log("Ad has Expired");
                try {
                    // Exceptions from clearing or disposing are swallowed, so the agent is still
                    // unbound and reset afterwards.
                    if (interstitialAgent instanceof ChartboostInterstitialAgent) {
                        ((ChartboostInterstitialAgent) interstitialAgent).clearLoadedAd();
                    }
                    interstitialAgent.safeDisposeAd();
                } catch (Throwable ignored) {}
                // After unbinding, later callbacks from the disposed agent fail the identity
                // checks in onAdLoaded and onAdFailed.
                setAgent(null);
            }
            reset();
        }
    }

    @Override
    public void notifyWin(double price, BidListener bidListener) {
        // No bid is fetched here: an empty result is reported
        bidListener.onSuccess(new JSONObject());
    }

    @Override
    public void onAdFailed(InterstitialAgent interstitialAgent) {
        // The base class handles every failure, but a bid error is raised only while the failing
        // agent is still the bound one.
        super.onAdFailed(interstitialAgent);
        if (!Objects.equals(interstitialAgent, this.getAgent())) return;

        onBidFailed(new BidError(interstitialAgent.getMessage()));
    }

    @Override
    public void onAdLoaded(InterstitialAgent interstitialAgent) {
        // Callbacks from an agent that was replaced or cleared are dropped, so a stale load cannot
        // answer the current bid.
        if (!Objects.equals(interstitialAgent, this.getAgent())) return;

        Double price = null;
        if (interstitialAgent instanceof ChartboostInterstitialAgent) {
            price = ((ChartboostInterstitialAgent)interstitialAgent).getPrice();
        } else if (interstitialAgent instanceof ChartboostBannerAgent) {
            price = ((ChartboostBannerAgent)interstitialAgent).getPrice();
        }
        // With no price, neither onBidResponse nor super.onAdLoaded is called, and only a warning
        // is logged.
        if (price == null) {
            warning("Loaded but ad bid is null");
        } else {
            // The bid response is sent before the base class is told that the ad has loaded.
            onBidResponse(new BiddingPrice(price));
            super.onAdLoaded(interstitialAgent);
        }
    }

    @Override
    public void requestBid(Context context, int testMode, AdSettings settings, String floor) throws InterruptedException, ExecutionException {
        InterstitialAgent interstitialAgent;
        if (this.getType() == 1) {
            // Active banners are keyed by placement, so a live banner agent other than the bound
            // one blocks this request; a cleared weak reference or the same agent lets it go on.
            WeakReference<BannerAgent> existRef = adapter.getActiveBanners().get(placement);
            if (existRef != null) {
                BannerAgent banner = existRef.get();
                if (banner != null && !Objects.equals(banner, this.getAgent())) {
                    warning("Placement " + placement + " already requested from another agent.");
                    return;
                }
            }
            interstitialAgent = new ChartboostBannerAgent(placement, adapter);
        } else {
            interstitialAgent = new ChartboostInterstitialAgent(placement, this.getType());
        }
        // Binding comes before beginRequest so that load callbacks already find this agent as the
        // bound one.
        this.bindAgent(interstitialAgent);
        interstitialAgent.beginRequest();
    }

    @Override
    public boolean isAdCached() {
        // The base check and the bound agent's own cache state must both pass; with no bound agent
        // the ad counts as not cached.
        if (!super.isAdCached()) return false;
        InterstitialAgent agent = getAgent();
        Boolean isCached = agent == null ? null : agent.isAdCached();
        return Boolean.TRUE.equals(isCached);
    }

    @Override
    public InterstitialAgent createAgent() {
        InterstitialAgent interstitialAgent = getAgent();
        // Throws NullPointerException when no agent is bound, for example before requestBid or
        // after an expired loss notice cleared it.
        Objects.requireNonNull(interstitialAgent);
        return interstitialAgent;
    }
}
