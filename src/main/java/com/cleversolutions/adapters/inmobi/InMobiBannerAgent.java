/*
 * Shows InMobi banners for one placement, either through a plain load or through a preload then
 * load pair when an InMobiBiddingAgent drives a bid. createBanner builds the InMobiBanner, wraps
 * it in a FrameLayout returned by getView, and stores both. startBidding preloads the banner, and
 * onRequestMainThread later either finishes that preload or starts a direct load. The inner
 * listener passes fetch results to the bidding agent, and passes load, failure and click events to
 * this agent.
 */
package com.cleversolutions.adapters.inmobi;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.MainThread;

import com.cleversolutions.ads.AdSizeSpec;
import com.cleversolutions.ads.mediation.BannerAgent;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

public final class InMobiBannerAgent extends BannerAgent implements InMobiBiddingAgent.BiddingListener {

    private final long placementId;
    private final BannerListener listener;
    /**
     * Wrapper around the banner view; it is null until createBanner runs and again after
     * disposeAd.
     */
    private FrameLayout bannerLayout;
    /**
     * Current InMobi banner, reused by later requests until createBanner replaces it or disposeAd
     * clears it.
     */
    private InMobiBanner banner;

    public InMobiBannerAgent(long placementId, InMobiBiddingAgent bidding) {
        this.placementId = placementId;
        this.listener = new BannerListener(bidding);
    }

    @Override
    protected void onRequestMainThread() {
        // The banner created during bidding is reused so that the load completes its preloaded ad;
        // a new one is built only if none exists.
        InMobiBanner banner = this.banner;
        if (banner == null) {
            banner = createBanner(findActivity());
        }
        // With bidding, load() finishes the preload started in startBidding; without it, a fresh
        // load is made for the activity.
        if (listener.getBidding() != null) {
            banner.getPreloadManager().load();
        } else {
            banner.load(findActivity());
        }
    }

    @Override
    protected void requestAd() {
        requestMainThread();
    }

    /**
     * Destroys the previous banner and creates a new one wrapped in a layout.
     */
    @MainThread
    public final InMobiBanner createBanner(Activity activity) {
        // A failure to destroy the old banner is only logged, so a new banner is still built.
        try {
            InMobiBanner banner = this.banner;
            if (banner != null) {
                banner.destroy();
            }
        } catch (Throwable e) {
            warning("Destroy error: " + e);
        }

        // Size of the ad to load
        AdSizeSpec bannerSize;
        // Index 1 selects the leaderboard size, 2 the medium rectangle, and any other value the
        // standard banner.
        switch (getLoadedSizeIndex()) {
            case 1:
                bannerSize = AdSizeSpec.LEADERBOARD;
                break;
            case 2:
                bannerSize = AdSizeSpec.MEDIUM_RECTANGLE;
                break;
            default:
                bannerSize = AdSizeSpec.BANNER;
                break;
        }

        InMobiBanner banner = new InMobiBanner(activity, placementId);
        banner.setEnableAutoRefresh(false);
        banner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
        banner.setListener(listener);
        this.banner = banner;
        // The pixel size comes from the chosen size spec for this activity, and the wrapper copies
        // the same width and height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bannerSize.widthPixels(activity), bannerSize.heightPixels(activity));
        banner.setLayoutParams(params);

        FrameLayout wrapLayout = new FrameLayout(activity.getApplicationContext());
        wrapLayout.setLayoutParams(new RelativeLayout.LayoutParams(params));
        wrapLayout.addView(banner);
        setBannerLayout(wrapLayout);

        // A tagged audience of 0 sends no extras; 1 sends coppa "1", and any other nonzero value
        // sends "0".
        int coppa = getAdSettings().getTaggedAudience();
        if (coppa != 0) {
            Map<String, String> extras = new HashMap<>();
            extras.put("coppa", coppa == 1 ? "1" : "0");
            banner.setExtras(extras);
        }
        return banner;
    }

    @Override
    public void startBidding(Context context, InMobiBiddingAgent bidding) {
        InMobiBanner banner = this.banner;
        if (banner == null) {
            banner = createBanner(findActivity());
        }
        // Only preloads here; the fetch result reaches the bidding agent through the listener, and
        // the real load waits for onRequestMainThread.
        banner.getPreloadManager().preload();
    }

    @Override
    public String getVersionInfo() {
        return InMobiSdk.getVersion();
    }

    @Override
    public FrameLayout getView() {
        return bannerLayout;
    }

    public void setBannerLayout(FrameLayout frameLayout) {
        bannerLayout = frameLayout;
    }

    @Override
    public void disposeAd() {
        super.disposeAd();
        // Clearing both references makes the next request or bid build a new banner.
        setBannerLayout(null);
        banner = null;
    }

    private final class BannerListener extends BannerAdEventListener {

        private final InMobiBiddingAgent bidding;

        public BannerListener(InMobiBiddingAgent bidding) {
            this.bidding = bidding;
        }

        /**
         * Returns the bidding agent, or null when the ad is loaded without bidding.
         */
        public final InMobiBiddingAgent getBidding() {
            return bidding;
        }

        @Override
        public void onAdFetchSuccessful(InMobiBanner inMobiBanner, AdMetaInfo adMetaInfo) {
            // Fetch events only matter while bidding; with no bidding agent they are ignored and
            // only the load events drive this agent.
            if (bidding != null) bidding.onAgentAdLoaded(InMobiBannerAgent.this, adMetaInfo);
        }

        @Override
        public void onAdFetchFailed(final InMobiBanner inMobiBanner, InMobiAdRequestStatus requestStatus) {
            if (bidding != null) bidding.onAgentAdFailed(InMobiBannerAgent.this, requestStatus);
        }

        @Override
        public void onAdLoadSucceeded(InMobiBanner inMobiBanner, AdMetaInfo adMetaInfo) {
            InMobiBannerAgent.this.onAdLoaded();
        }

        @Override
        public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus requestStatus) {
            // Load failures are passed to InMobiErrorHandler, which reports the result for this
            // agent.
            InMobiErrorHandler.notifyLoadResult(InMobiBannerAgent.this, requestStatus);
        }

        @Override
        public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> params) {
            InMobiBannerAgent.this.onAdClicked();
        }
    }
}
