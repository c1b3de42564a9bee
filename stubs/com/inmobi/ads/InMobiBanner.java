/* Stand-in for the InMobi SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.inmobi.ads;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.Map;

public final class InMobiBanner extends RelativeLayout {
    private BannerAdEventListener listener;
    private boolean autoRefresh = true;
    private AnimationType animationType = AnimationType.ROTATE_HORIZONTAL_AXIS;
    private Map<String, String> extras;
    private final AdUnit unit;

    public enum AnimationType { ANIMATION_OFF, ANIMATION_ALPHA, ROTATE_HORIZONTAL_AXIS }

    public InMobiBanner(Activity activity, long placementId) {
        super(activity);
        unit = new AdUnit(placementId) {
            @Override
            void onFetched(AdMetaInfo info) {
                if (listener != null) listener.onAdFetchSuccessful(InMobiBanner.this, info);
            }

            @Override
            void onLoaded(AdMetaInfo info) {
                if (listener != null) listener.onAdLoadSucceeded(InMobiBanner.this, info);
            }

            @Override
            void onFailed(InMobiAdRequestStatus status) {
                if (listener == null) return;
                if (fetched == null) listener.onAdFetchFailed(InMobiBanner.this, status);
                listener.onAdLoadFailed(InMobiBanner.this, status);
            }
        };
    }

    public void setEnableAutoRefresh(boolean enabled) {
        // Stored only, since this banner never reloads itself, unlike the InMobi banner, which
        // refreshes on a timer while auto refresh is on.
        autoRefresh = enabled;
    }

    public void setAnimationType(AnimationType type) {
        animationType = type;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public PreloadManager getPreloadManager() {
        return unit;
    }

    public void load(Context context) {
        unit.load();
    }

    public void destroy() {
        listener = null;
    }
}
