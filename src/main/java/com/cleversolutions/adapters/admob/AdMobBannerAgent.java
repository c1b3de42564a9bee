/*
 * Shows one AdMob ad unit as a banner. requestAd moves to the main thread, where
 * onRequestMainThread destroys the previous view and builds a fresh AdView sized from
 * getLoadedSizeIndex. It wires the view's listener to the agent's load, failure and click reports
 * and loads the shared AdRequest. pause and resume pass through to the current view, and disposeAd
 * sends the view to destroyMainThread.
 */
package com.cleversolutions.adapters.admob;

import com.cleversolutions.ads.mediation.BannerAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * AdMob banner for one ad unit; a new view on each request, made on the main thread.
 */
public final class AdMobBannerAgent extends BannerAgent {
    private final String adUnitId;
    private final AdRequest adRequest;
    /** Loaded for an AdMobBridge, which sets the price; the view's own refresh is not used then. */
    private final boolean bridged;
    private AdView adView;

    public AdMobBannerAgent(String adUnitId, AdRequest adRequest, boolean bridged) {
        this.adUnitId = adUnitId;
        this.adRequest = adRequest;
        this.bridged = bridged;
    }

    @Override
    public String getVersionInfo() {
        return "21.3.0";
    }

    @Override
    public AdView getView() {
        return adView;
    }

    @Override
    protected void requestAd() {
        requestMainThread();
    }

    @Override
    protected void onRequestMainThread() {
        // The old view is destroyed before it is replaced, so each request leaves one live AdView.
        AdView old = adView;
        if (old != null) old.destroy();
        AdView view = new AdView(getContext());
        view.setAdUnitId(adUnitId);
        // Index 1 gives leaderboard, 2 medium rectangle, and any other value, 0 included, the
        // standard banner.
        switch (getLoadedSizeIndex()) {
            case 1:
                view.setAdSize(AdSize.LEADERBOARD);
                break;
            case 2:
                view.setAdSize(AdSize.MEDIUM_RECTANGLE);
                break;
            default:
                view.setAdSize(AdSize.BANNER);
                break;
        }
        view.setLayoutParams(createLayoutParams());
        view.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AdMobBannerAgent.this.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                AdMobErrors.reportLoadError(AdMobBannerAgent.this, error);
            }

            @Override
            public void onAdClicked() {
                AdMobBannerAgent.this.onAdClicked();
            }
        });
        // Set before loadAd so getView returns the new view by the time the listener reports a
        // load.
        adView = view;
        view.loadAd(adRequest);
    }

    @Override
    public void pause() {
        if (adView != null) adView.pause();
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
        // A bridged view is paused in pause but never resumed here, so it stays paused.
        if (adView != null && !bridged) adView.resume();
    }

    @Override
    protected void onDestroyMainThread(Object target) {
        super.onDestroyMainThread(target);
        // Only AdView targets are destroyed here; other objects get the base handling alone.
        if (target instanceof AdView) ((AdView) target).destroy();
    }

    @Override
    public void disposeAd() {
        super.disposeAd();
        destroyMainThread(adView);
        adView = null;
    }
}
