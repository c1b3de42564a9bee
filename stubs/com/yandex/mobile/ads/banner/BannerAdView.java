/* Stand-in for the Yandex Mobile Ads SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdLoader;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

public class BannerAdView extends FrameLayout {
    private AdSize adSize;
    private BannerAdEventListener listener;
    private final AdLoader loader = new AdLoader() {
        @Override
        protected void onLoaded() {
            if (listener != null) listener.onAdLoaded();
        }

        @Override
        protected void onFailed(AdRequestError error) {
            if (listener != null) listener.onAdFailedToLoad(error);
        }
    };

    public BannerAdView(Context context) {
        super(context);
    }

    public void setBlockId(String blockId) {
        loader.setBlockId(blockId);
    }

    /**
     * Stored but never used to size the view; the real banner lays itself out to this size.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loader.loadAd(request);
    }

    public void destroy() {
        loader.destroy();
        listener = null;
    }
}
