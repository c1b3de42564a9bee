/* Stand-in for the Yandex Mobile Ads SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.yandex.mobile.ads.common;

import android.os.Handler;
import android.os.Looper;

/** The load and show work the three ad formats share: answers come on the main thread. */
public abstract class AdLoader {
    protected final Handler main = new Handler(Looper.getMainLooper());
    protected String blockId;
    protected boolean loaded;
    protected boolean destroyed;

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public boolean isLoaded() {
        return loaded && !destroyed;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    /**
     * The request's contents are never read and no network call is made; the real SDK sends the
     * request to its ad server.
     */
    public void loadAd(AdRequest request) {
        main.post(() -> {
            if (destroyed) return;
            if (blockId == null || blockId.isEmpty()) {
                onFailed(new AdRequestError(2, "Invalid request: empty block id"));
            } else if (!MobileAds.fill) {
                onFailed(new AdRequestError(AdRequestError.NO_FILL, "Ad request completed successfully, but there are no ads available."));
            } else {
                loaded = true;
                onLoaded();
            }
        });
    }

    protected abstract void onLoaded();

    protected abstract void onFailed(AdRequestError error);
}
