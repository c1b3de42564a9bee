/* Stand-in for the myTarget SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.my.target.ads;

import android.content.Context;

public final class InterstitialAd extends BaseAd {
    private InterstitialAdListener listener;

    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(String reason, InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);
    }

    public InterstitialAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public InterstitialAdListener getListener() {
        return listener;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Shows the loaded ad through to its dismissal. */
    public void show(Context context) {
        // The context is ignored and no activity opens, whereas the real ad shows in its own
        // full-screen activity.
        main.post(() -> {
            if (listener == null || getAdSource() == null) return;
            listener.onDisplay(this);
            listener.onVideoCompleted(this);
            listener.onDismiss(this);
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        listener = null;
    }

    @Override
    protected void onLoad() {
        if (listener != null) listener.onLoad(this);
    }

    @Override
    protected void onNoAd(String reason) {
        if (listener != null) listener.onNoAd(reason, this);
    }
}
