/* Stand-in for the Vungle SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.vungle.warren;

import android.view.View;

public final class VungleNativeAd {
    private final String placementId;
    private PlayAdCallback callback;
    private View view;
    private boolean visible;

    VungleNativeAd(String placementId, PlayAdCallback callback) {
        this.placementId = placementId;
        this.callback = callback;
    }

    /** The ad's view; null once the ad has finished displaying. */
    public View renderNativeView() {
        if (callback == null) return null;
        if (view == null) {
            view = new View(Vungle.context);
            PlayAdCallback target = callback;
            Vungle.main.post(() -> {
                target.onAdStart(placementId);
                target.onAdViewed(placementId);
            });
        }
        return view;
    }

    public void setAdVisibility(boolean visible) {
        this.visible = visible;
    }

    public void finishDisplayingAd() {
        PlayAdCallback target = callback;
        callback = null;
        view = null;
        if (target != null) target.onAdEnd(placementId);
    }
}
