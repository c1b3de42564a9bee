/*
 * Loads and holds one ad view. requestAd maps the chosen size index to an SDK size and asks for a
 * view, and the listener stores the filled view and reports back through the BannerAgent
 * callbacks. disposeAd hands the current view to destroyMainThread, whose override destroys it.
 * getView returns null until a request fills.
 */
package com.cleversolutions.adapters.adcolony;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyZone;
import com.cleversolutions.ads.mediation.BannerAgent;

/**
 * AdColony ad view for one zone, loaded from the bid markup when there is one.
 */
public final class AdColonyBannerAgent extends BannerAgent {
    private final String zoneId;
    private final String adMarkup;
    private AdColonyAdView adView;

    private final AdColonyAdViewListener listener = new AdColonyAdViewListener() {
        @Override
        public void onRequestFilled(AdColonyAdView filled) {
            // Layout params are set before the view is stored and announced, so whatever takes it
            // after onAdLoaded gets it already sized.
            filled.setLayoutParams(createLayoutParams());
            adView = filled;
            onAdLoaded();
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            onAdFailedToLoad("No Fill");
        }

        @Override
        public void onClicked(AdColonyAdView clicked) {
            onAdClicked();
        }
    };

    public AdColonyBannerAgent(String zoneId, String adMarkup) {
        this.zoneId = zoneId;
        this.adMarkup = adMarkup;
    }

    @Override
    public String getVersionInfo() {
        return AdColony.getSDKVersion();
    }

    @Override
    public AdColonyAdView getView() {
        return adView;
    }

    @Override
    protected void requestAd() {
        AdColonyAdSize size;
        // Index 1 gives a leaderboard, 2 a medium rectangle, and any other value, 0 included,
        // falls back to the standard banner.
        switch (getLoadedSizeIndex()) {
            case 1:
                size = AdColonyAdSize.LEADERBOARD;
                break;
            case 2:
                size = AdColonyAdSize.MEDIUM_RECTANGLE;
                break;
            default:
                size = AdColonyAdSize.BANNER;
                break;
        }
        AdColonyAdOptions options = new AdColonyAdOptions();
        // With no markup the option is left out, so the zone loads as a plain request.
        if (adMarkup != null) options.setOption("adm", adMarkup);
        AdColony.requestAdView(zoneId, listener, size, options);
    }

    @Override
    protected void onDestroyMainThread(Object target) {
        super.onDestroyMainThread(target);
        // Only an AdColonyAdView is destroyed; any other target gets just the base handling.
        if (target instanceof AdColonyAdView) ((AdColonyAdView) target).destroy();
    }

    @Override
    public void disposeAd() {
        super.disposeAd();
        // The view is passed on before the field is cleared, so the main-thread destroy still has
        // it after adView becomes null.
        destroyMainThread(adView);
        adView = null;
    }
}
