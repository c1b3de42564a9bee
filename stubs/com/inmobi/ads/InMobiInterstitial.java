/* Stand-in for the InMobi SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.inmobi.ads;

import android.app.Activity;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;
import java.util.Map;

public final class InMobiInterstitial {
    private final InterstitialAdEventListener listener;
    private Map<String, String> extras;
    private final AdUnit unit;

    public InMobiInterstitial(Activity activity, long placementId, InterstitialAdEventListener listener) {
        this.listener = listener;
        unit = new AdUnit(placementId) {
            @Override
            void onFetched(AdMetaInfo info) {
                listener.onAdFetchSuccessful(InMobiInterstitial.this, info);
            }

            @Override
            void onLoaded(AdMetaInfo info) {
                listener.onAdLoadSucceeded(InMobiInterstitial.this, info);
            }

            @Override
            void onFailed(InMobiAdRequestStatus status) {
                if (fetched == null) listener.onAdFetchFailed(InMobiInterstitial.this, status);
                listener.onAdLoadFailed(InMobiInterstitial.this, status);
            }
        };
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public PreloadManager getPreloadManager() {
        return unit;
    }

    public void load() {
        unit.load();
    }

    public boolean isReady() {
        return unit.ready;
    }

    /** Shows the ad through: displayed, rewards unlocked (for a rewarded placement), dismissed. */
    public void show() {
        unit.main.post(() -> {
            if (!unit.ready) {
                listener.onAdDisplayFailed(this);
                return;
            }
            unit.ready = false;
            listener.onAdDisplayed(this, unit.fetched);
            // Fired on every show with an empty map, while InMobi unlocks rewards only for
            // rewarded placements and passes their reward data.
            listener.onRewardsUnlocked(this, new HashMap<>());
            listener.onAdDismissed(this);
            unit.fetched = null;
        });
    }
}
