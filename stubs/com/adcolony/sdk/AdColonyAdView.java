/* Stand-in for the AdColony SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.adcolony.sdk;

import android.widget.FrameLayout;

public final class AdColonyAdView extends FrameLayout {
    private final String zoneId;

    AdColonyAdView(String zoneId) {
        super(AdColony.context);
        this.zoneId = zoneId;
    }

    /**
     * Frees nothing here, unlike the SDK's destroy.
     */
    public boolean destroy() {
        return true;
    }
}
