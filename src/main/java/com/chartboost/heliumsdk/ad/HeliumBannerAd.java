/*
 * A view the publisher adds to the layout. load, show and clearLoaded go through HeliumSdk, which
 * places the partner's banner and drives a BannerAdRefresher tied to this view by a weak
 * reference. Window visibility pauses and resumes that refresh.
 */
package com.chartboost.heliumsdk.ad;

import android.content.Context;
import android.widget.FrameLayout;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.impl.BannerAdRefresher;

import java.lang.ref.WeakReference;

/**
 * A banner placement (ad type 2): the view that holds the winning partner's banner. Once shown it
 * reloads itself at the placement's refresh rate (BannerAdRefresher).
 */
public class HeliumBannerAd extends FrameLayout implements HeliumAd {

    public enum Size {
        STANDARD,
        MEDIUM,
        LEADERBOARD
    }

    public final String placementName;
    public final Size size;
    public HeliumBannerAdListener heliumBannerAdListener;
    public final BannerAdRefresher bannerAdRefresher;
    /**
     * While true, the refresh timer pauses when the window hides the banner and resumes when it
     * shows it again.
     */
    public boolean autoRefreshEnabled = true;

    public HeliumBannerAd(Context context, String placementName, Size size, HeliumBannerAdListener heliumBannerAdListener) {
        super(context);
        this.placementName = placementName;
        this.size = size;
        this.heliumBannerAdListener = heliumBannerAdListener;
        // The weak reference lets the view be collected while its refresher still exists.
        this.bannerAdRefresher = new BannerAdRefresher(new WeakReference<>(this));
    }

    public HeliumBannerAdListener getHeliumBannerAdListener() {
        return heliumBannerAdListener;
    }

    public Size getSize() {
        return size;
    }

    @Override
    public int getAdType() {
        return 2;
    }

    @Override
    public String getPlacementName() {
        return placementName;
    }

    @Override
    public void load() {
        HeliumSdk.load(this);
    }

    @Override
    public void show() {
        HeliumSdk.show(this);
    }

    @Override
    public Boolean readyToShow() {
        // False before start, when there is no adManager to ask.
        return HeliumSdk.adManager != null && HeliumSdk.adManager.isAdReady(this);
    }

    @Override
    public void clearLoaded() {
        // Unlike the other ad types, clearing a banner also stops its refresh.
        HeliumSdk.invalidate(this);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Nothing happens before the first show or for a placement without a refresh rate, so
        // hiding a banner that was never shown starts or stops no timer.
        if (autoRefreshEnabled && bannerAdRefresher.shownCount > 0 && bannerAdRefresher.hasRefreshRate()) {
            if (visibility == VISIBLE) {
                bannerAdRefresher.refresher.getValue().start();
            } else {
                bannerAdRefresher.stopRefresh(false);
            }
        }
    }
}
