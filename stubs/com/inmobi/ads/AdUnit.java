/* Stand-in for the InMobi SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.inmobi.ads;

import android.os.Handler;
import android.os.Looper;

import com.inmobi.sdk.InMobiSdk;

/** The fetch and load steps the banner and the interstitial share; answers come on the main thread. */
abstract class AdUnit implements PreloadManager {
    final Handler main = new Handler(Looper.getMainLooper());
    final long placementId;
    AdMetaInfo fetched;
    boolean ready;

    AdUnit(long placementId) {
        this.placementId = placementId;
    }

    @Override
    public void preload() {
        main.post(this::fetch);
    }

    @Override
    public void load() {
        main.post(() -> {
            if (fetched == null && !fetch()) return;
            ready = true;
            onLoaded(fetched);
        });
    }

    /** Fetches an ad with its bid; false (and the failure reported) when there is none. */
    private boolean fetch() {
        if (placementId <= 0) {
            onFailed(new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_INVALID, "Invalid placement id"));
            return false;
        }
        if (!InMobiSdk.fill) {
            onFailed(new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL, "No fill"));
            return false;
        }
        fetched = new AdMetaInfo(InMobiSdk.bidPrice);
        onFetched(fetched);
        return true;
    }

    abstract void onFetched(AdMetaInfo info);

    abstract void onLoaded(AdMetaInfo info);

    abstract void onFailed(InMobiAdRequestStatus status);
}
