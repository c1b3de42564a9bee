/*
 * Acts as a bidding agent for an AdMob ad unit whose price is not returned by a bid but worked out
 * step by step. It registers with AdMobBridgeRegistry on construction. requestBid stores the
 * floor, resets the price state and binds a banner, interstitial or rewarded agent that starts
 * loading. Callers pass parsePriceResponse a JSON string with cpm and next values, which updates
 * lastPrice and stepPrice. onAdLoaded then reports stepPrice as the bid price, and onAdFailed
 * reports a no-bid with a wait time based on lastPrice. requestBid and reset put this shared state
 * back to its start values.
 */
package com.cleversolutions.adapters.admob;

import android.content.Context;
import android.util.Log;

import com.cleversolutions.ads.AdSettings;
import com.cleversolutions.ads.bidding.BidError;
import com.cleversolutions.ads.bidding.BidListener;
import com.cleversolutions.ads.bidding.BiddingAgent;
import com.cleversolutions.ads.bidding.BiddingPrice;
import com.cleversolutions.ads.mediation.AdRequestData;
import com.cleversolutions.ads.mediation.InterstitialAgent;
import com.google.android.gms.ads.AdRequest;

import java.util.concurrent.ExecutionException;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class AdMobBridge extends BiddingAgent {

    private final String adUnitId;
    private final AdRequest adRequest;

    /**
     * lastPrice is -1 until a price has been seen. stepPrice is the value reported as the bid
     * price, and floorPrice is the parsed request floor.
     */
    private double lastPrice;
    private double floorPrice;
    private double stepPrice;

    public AdMobBridge(int adType, AdRequestData data, String adUnitId, AdRequest adRequest) {
        super(adType, data, false);
        this.adUnitId = adUnitId;
        this.adRequest = adRequest;
        lastPrice = -1.0;
        AdMobBridgeRegistry.instance.registerBridge(this);
    }

    @Override
    public void reset() {
        lastPrice = -1.0;
        stepPrice = 0.0;
        super.reset();
    }

    @Override
    public void sendLossNotice(int reason, double price) {
        // Acts only once the bid has expired; the agent is then disposed, with disposal errors
        // ignored so it is still cleared, and the price state is reset.
        if (!isExpired()) return;

        InterstitialAgent agent = getAgent();
        if (agent != null) {
            agent.log("Ad has Expired");
            try {
                agent.safeDisposeAd();
            } catch (Throwable ignored) {
            }
            setAgent(null);
        }
        reset();
    }

    @Override
    public void notifyWin(double price, BidListener listener) {
        // A win is answered at once with an empty JSON object; nothing else is sent.
        listener.onSuccess(new JSONObject());
    }

    public boolean parsePriceResponse(String parameterString) {
        InterstitialAgent agent = getAgent();
        if (agent == null) {
            Log.e("CAS", "Admob Bridge " + adUnitId + " Request processing but Agent are Null");
            return false;
        }
        double price = -1.0;
        double nextStep = -1.0;

        // Only text starting with a brace, optionally after a byte-order mark, is parsed; anything
        // else leaves price at -1 and counts as no price.
        if (parameterString != null && (parameterString.startsWith("{") || parameterString.startsWith("\uFEFF{"))) {
            try {
                JSONObject json = new JSONObject(parameterString);
                price = json.optDouble("cpm", -1.0);
                nextStep = json.optDouble("next", -1.0);
            } catch (Throwable e) {
                agent.warning("Parameter parse failed: " + e);
            }
        }

        if (price < 0.0) {
            if (lastPrice < 0.0) {
                // No price at all case
                // Means, we need to just load next bridge
                agent.log("No price, proceed to the next step.");
                return false;
            } else {
                // Failed to load with return to safe price
                double delta = 2 * (lastPrice - stepPrice);
                stepPrice -= delta;
                lastPrice -= delta;
                price = lastPrice;
            }
        } else if (lastPrice < 0.0) {
            if (nextStep > 0.0) {
                // With a first cpm of 10 and a next of 4, stepPrice becomes 4 + 6 * 0.5 = 7 and
                // lastPrice becomes 10.
                stepPrice = nextStep + (price - nextStep) * 0.5; // Go high
            } else {
                agent.log("The first price is set incorrectly.");
                stepPrice = price;
            }
            lastPrice = price;
        } else if (price < lastPrice) {
            if (nextStep > 0.0) {
                stepPrice = nextStep + (price - nextStep) * 0.5; // Go high
            } else {
                // If lastPrice is 10 and cpm is 6, the delta is 4, below 6, so stepPrice becomes
                // 4. If cpm is 4, the delta is 6, not below 4, so stepPrice becomes 2.
                double delta = lastPrice - price;
                // Going down but too near
                if (delta < price) // We will going lower
                    stepPrice = price - delta * 0.5;
                else // Safe to going higher
                    stepPrice = price * 0.5;
            }
            lastPrice = price;
        } else {
            // A cpm at or above lastPrice is rejected and the state is left unchanged.
            agent.warning("Error in pricing configuration after: " + lastPrice);
            return false;
        }

        // Returns true only when the accepted price is below the floor; the early exits above all
        // return false.
        boolean stop = price < floorPrice;
        if (stop) agent.log("Price is too low. Stop request", true);
        return stop;
    }

    @Override
    public void onAdFailed(InterstitialAgent agent) {
        if (!Intrinsics.areEqual(agent, getAgent())) return;
        super.onAdFailed(agent);
        BidError bidError = new BidError(204, agent.getMessage(), null);
        // Failed and has The Next, to early stop this bridge
        long waitMillis = lastPrice > 0 && lastPrice < floorPrice ? 10000L : 120000L;
        onBidFailed(bidError, waitMillis);
    }


    @Override
    public void onAdLoaded(InterstitialAgent agent) {
        if (!Intrinsics.areEqual(agent, getAgent())) return;
        int priceAccuracy = 0;
        // Loading with no price step yet reports 500 with accuracy 2; otherwise stepPrice is
        // reported with accuracy 0.
        if (lastPrice < 0.0) {
            priceAccuracy = 2;
            stepPrice = 500.0;
            agent.warning("Loaded with unknown price");
        }
        setPriceAccuracy(priceAccuracy);
        onBidResponse(new BiddingPrice(stepPrice));
        super.onAdLoaded(agent);
    }

    @Override
    public void requestBid(Context context,
                         int testMode,
                         AdSettings adSettings,
                         String floorPrice)
            throws InterruptedException, ExecutionException {
        Double parsedFloor = StringsKt.toDoubleOrNull(floorPrice);
        // Floor text that does not parse becomes 0.
        this.floorPrice = parsedFloor != null ? parsedFloor : 0.0;
        lastPrice = -1.0;
        stepPrice = 0.0;

        InterstitialAgent agent;
        switch (getType()) {
            case 1: {
                agent = new AdMobBannerAgent(adUnitId, adRequest, true);
                break;
            }
            case 2: {
                agent = new AdMobInterstitialAgent(adUnitId, adRequest);
                break;
            }
            case 4: {
                agent = new AdMobRewardedAgent(adUnitId, adRequest);
                break;
            }
            default:
                throw new NoWhenBranchMatchedException();
        }
        bindAgent(agent);
        agent.beginRequest();
    }

    @Override
    public InterstitialAgent createAgent() {
        InterstitialAgent agent = getAgent();
        // Throws when there is no agent, so this is only valid after requestBid has bound one.
        Intrinsics.checkNotNull(agent);
        return agent;
    }

    @Override
    public boolean isAdCached() {
        if (!super.isAdCached()) return false;
        InterstitialAgent agent = getAgent();
        return agent != null && agent.isAdCached();
    }
}
