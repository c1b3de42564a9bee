/* Stand-in for the myTarget SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.my.target.ads;

import android.os.Handler;
import android.os.Looper;

import com.my.target.common.CustomParams;

/** What the three formats share: a slot, the custom params and the load on the main thread. */
public abstract class BaseAd {
    /** Whether the stand-in network has an ad to serve; a test may set it to false (no fill). */
    public static boolean fill = true;
    protected final Handler main = new Handler(Looper.getMainLooper());
    protected int slotId;
    private final CustomParams customParams = new CustomParams();
    private boolean mediationEnabled = true;
    private String adSource;
    private boolean destroyed;

    public CustomParams getCustomParams() {
        return customParams;
    }

    public boolean isMediationEnabled() {
        return mediationEnabled;
    }

    public void setMediationEnabled(boolean enabled) {
        mediationEnabled = enabled;
    }

    /** The source of the loaded ad; null until an ad has loaded. */
    public String getAdSource() {
        return adSource;
    }

    public void load() {
        request(null);
    }

    public void loadFromBid(String bidId) {
        request(bidId);
    }

    private void request(String bidId) {
        main.post(() -> {
            if (destroyed) return;
            if (slotId <= 0) {
                onNoAd("Invalid slot id " + slotId);
            } else if (!fill) {
                onNoAd("No ad");
            } else {
                adSource = bidId == null ? "myTarget" : "myTarget bid " + bidId;
                onLoad();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        adSource = null;
    }

    protected abstract void onLoad();

    protected abstract void onNoAd(String reason);
}
