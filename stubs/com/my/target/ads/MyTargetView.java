/* Stand-in for the myTarget SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.my.target.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.my.target.common.CustomParams;

public class MyTargetView extends FrameLayout {
    private MyTargetViewListener listener;
    /**
     * adSize and refreshAd are only stored. The real view lays its banner out in the chosen size
     * and reloads it at intervals while refresh is on. This one loads once and stays empty.
     */
    private AdSize adSize = AdSize.ADSIZE_320x50;
    private boolean refreshAd = true;
    private final BaseAd ad = new BaseAd() {
        @Override
        protected void onLoad() {
            if (listener != null) {
                listener.onLoad(MyTargetView.this);
                listener.onShow(MyTargetView.this);
            }
        }

        @Override
        protected void onNoAd(String reason) {
            if (listener != null) listener.onNoAd(reason, MyTargetView.this);
        }
    };

    public interface MyTargetViewListener {
        void onLoad(MyTargetView view);

        void onNoAd(String reason, MyTargetView view);

        void onShow(MyTargetView view);

        void onClick(MyTargetView view);
    }

    public static final class AdSize {
        public static final AdSize ADSIZE_320x50 = new AdSize(320, 50);
        public static final AdSize ADSIZE_300x250 = new AdSize(300, 250);
        public static final AdSize ADSIZE_728x90 = new AdSize(728, 90);
        private final int width;
        private final int height;

        private AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public MyTargetView(Context context) {
        super(context);
    }

    public int getSlotId() {
        return ad.slotId;
    }

    public void setSlotId(int slotId) {
        ad.slotId = slotId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public boolean isRefreshAd() {
        return refreshAd;
    }

    public void setRefreshAd(boolean refreshAd) {
        this.refreshAd = refreshAd;
    }

    public boolean isMediationEnabled() {
        return ad.isMediationEnabled();
    }

    public void setMediationEnabled(boolean enabled) {
        ad.setMediationEnabled(enabled);
    }

    public CustomParams getCustomParams() {
        return ad.getCustomParams();
    }

    public void setListener(MyTargetViewListener listener) {
        this.listener = listener;
    }

    public void load() {
        ad.load();
    }

    public void loadFromBid(String bidId) {
        ad.loadFromBid(bidId);
    }

    public void destroy() {
        ad.destroy();
        listener = null;
    }
}
