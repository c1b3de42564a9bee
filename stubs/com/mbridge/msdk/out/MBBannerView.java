/* Stand-in for the Mintegral SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.mbridge.msdk.mbbid.out.BidManager;

public class MBBannerView extends RelativeLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private BannerAdListener bannerAdListener;
    private MBridgeIds ids;
    private BannerSize size;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.size = size;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public BannerAdListener getBannerAdListener() {
        return bannerAdListener;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.bannerAdListener = listener;
    }

    public void loadFromBid(String token) {
        main.post(() -> {
            BannerAdListener listener = bannerAdListener;
            if (listener == null) return;
            if (size == null || !BidManager.isWon(token)) {
                listener.onLoadFailed(ids, "Bid token is not valid");
            } else {
                setVisibility(VISIBLE);
                listener.onLoadSuccessed(ids);
                listener.onLogImpression(ids);
            }
        });
    }

    public void release() {
        bannerAdListener = null;
    }
}
