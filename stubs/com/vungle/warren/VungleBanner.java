/* Stand-in for the Vungle SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.vungle.warren;

import android.widget.RelativeLayout;

public class VungleBanner extends RelativeLayout {
    private final String placementId;
    private PlayAdCallback callback;
    private boolean visible;

    VungleBanner(String placementId, PlayAdCallback callback) {
        super(Vungle.context);
        this.placementId = placementId;
        this.callback = callback;
    }

    /**
     * Empty body here; in the real SDK this turns off the banner's automatic pause and resume with
     * the activity lifecycle.
     */
    public void disableLifeCycleManagement(boolean disable) {
    }

    public void setAdVisibility(boolean visible) {
        this.visible = visible;
    }

    /** Shows the banner: its impression is started and viewed. */
    public void renderAd() {
        PlayAdCallback target = callback;
        if (target == null) return;
        Vungle.main.post(() -> {
            target.onAdStart(placementId);
            target.onAdViewed(placementId);
        });
    }

    public void destroyAd() {
        PlayAdCallback target = callback;
        callback = null;
        if (target != null) target.onAdEnd(placementId);
    }
}
