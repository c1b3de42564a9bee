/*
 * Shows InMobi full-screen ads for one placement, loaded either directly or, when an
 * InMobiBiddingAgent drives a bid, through a preload then load pair. startBidding creates the
 * InMobiInterstitial and preloads it, and onRequestMainThread then loads it. showAd displays it
 * once isAdReady has confirmed both the base state and the SDK's own readiness. The inner listener
 * sends fetch results to the bidding agent, and sends load, show, click, close and reward events
 * to this agent.
 */
package com.cleversolutions.adapters.inmobi;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.MainThread;

import com.cleversolutions.ads.mediation.InterstitialAgent;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

public final class InMobiInterstitialAgent extends InterstitialAgent implements InMobiBiddingAgent.BiddingListener {

    private final long placementId;
    private final InterstitialListener listener;
    /**
     * Current InMobi ad object; it is created lazily, kept across bidding and loading, and cleared
     * by disposeAd.
     */
    private InMobiInterstitial interstitial;

    public InMobiInterstitialAgent(long placementId, InMobiBiddingAgent bidding) {
        this.placementId = placementId;
        this.listener = new InterstitialListener(bidding);
    }

    @Override
    protected void onRequestMainThread() {
        // The object preloaded by startBidding is reused so that load() completes that bid; a new
        // one is created only if none exists.
        InMobiInterstitial interstitial = this.interstitial;
        if (interstitial == null) {
            interstitial = createInterstitial(findActivity());
        }
        // With bidding, load() finishes the earlier preload; without a bidding agent, a plain load
        // starts.
        if (listener.getBidding() != null) {
            interstitial.getPreloadManager().load();
        } else {
            interstitial.load();
        }
    }

    @Override
    protected void requestAd() {
        requestMainThread();
    }

    @MainThread
    public final InMobiInterstitial createInterstitial(Activity activity) {
        // The shared listener is passed at construction, so every SDK callback for this object
        // reaches InterstitialListener.
        InMobiInterstitial inter = new InMobiInterstitial(activity, placementId, listener);
        interstitial = inter;
        // A tagged audience of 0 adds no extras; 1 sends coppa "1", and any other nonzero value
        // sends "0".
        int coppa = getAdSettings().getTaggedAudience();
        if (coppa != 0) {
            Map<String, String> extras = new HashMap<>();
            extras.put("coppa", coppa == 1 ? "1" : "0");
            inter.setExtras(extras);
        }
        return inter;
    }

    @Override
    public void startBidding(Context context, InMobiBiddingAgent bidding) {
        Activity activity;
        // A passed Activity is used directly; any other context falls back to findActivity.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
        }
        InMobiInterstitial interstitial = this.interstitial;
        if (interstitial == null) {
            interstitial = createInterstitial(activity == null ? findActivity() : activity);
        }
        // Only preloads; the fetch outcome goes to the bidding agent, and the load itself happens
        // later in onRequestMainThread.
        interstitial.getPreloadManager().preload();
    }

    @Override
    public String getVersionInfo() {
        return InMobiSdk.getVersion();
    }

    @Override
    public boolean isAdCached() {
        // If the base class reports a cached ad but no ad object exists, the ad still counts as
        // not cached.
        return super.isAdCached() && interstitial != null;
    }

    @Override
    public boolean isAdReady() throws InterruptedException, ExecutionException {
        if (!super.isAdReady()) return false;
        InMobiInterstitial interstitial = this.interstitial;
        // A missing object and an object that is not ready both give false.
        Boolean isReady = interstitial == null ? null : interstitial.isReady();
        return Boolean.TRUE.equals(isReady);
    }

    @Override
    protected void showAd() {
        InMobiInterstitial interstitial = this.interstitial;
        // Throws NullPointerException if called after disposeAd or before any request has created
        // the object.
        Objects.requireNonNull(interstitial);
        interstitial.show();
    }

    @Override
    public boolean isShowWithoutNetwork() {
        return false;
    }

    @Override
    public void disposeAd() {
        // Dropping the reference makes isAdCached and isAdReady return false, and makes the next
        // request build a new object.
        super.disposeAd();
        interstitial = null;
    }

    private final class InterstitialListener extends InterstitialAdEventListener {

        private final InMobiBiddingAgent bidding;

        public InterstitialListener(InMobiBiddingAgent bidding) {
            this.bidding = bidding;
        }

        /**
         * Returns the bidding agent, or null when the ad is loaded without bidding.
         */
        public final InMobiBiddingAgent getBidding() {
            return bidding;
        }

        @Override
        public void onAdFetchSuccessful(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
            // Fetch events are forwarded only while bidding; without a bidding agent, the load
            // events alone drive this agent.
            if (bidding != null) bidding.onAgentAdLoaded(InMobiInterstitialAgent.this, adMetaInfo);
        }

        @Override
        public void onAdFetchFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus requestStatus) {
            if (bidding != null) bidding.onAgentAdFailed(InMobiInterstitialAgent.this, requestStatus);
        }

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
            InMobiInterstitialAgent.this.onAdLoaded();
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus requestStatus) {
            // Load failures go through InMobiErrorHandler, which reports the result for this
            // agent.
            InMobiErrorHandler.notifyLoadResult(InMobiInterstitialAgent.this, requestStatus);
        }

        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> params) {
            InMobiInterstitialAgent.this.onAdClicked();
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
            InMobiInterstitialAgent.this.onAdShown();
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            // The display failure callback carries no detail, so a fixed "Internal" message is
            // reported.
            InMobiInterstitialAgent.this.showFailed("Internal");
        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            InMobiInterstitialAgent.this.onAdClosed();
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> params) {
            // Unlocked rewards are reported to this agent as the ad being completed.
            InMobiInterstitialAgent.this.onAdCompleted();
        }
    }
}
