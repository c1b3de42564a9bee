/* Stand-in for the myTarget SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.my.target.ads;

import android.content.Context;

public final class RewardedAd extends BaseAd {
    private RewardedAdListener listener;

    public interface RewardedAdListener {
        void onLoad(RewardedAd ad);

        void onNoAd(String reason, RewardedAd ad);

        void onClick(RewardedAd ad);

        void onDisplay(RewardedAd ad);

        void onReward(Reward reward, RewardedAd ad);

        void onDismiss(RewardedAd ad);
    }

    public RewardedAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public RewardedAdListener getListener() {
        return listener;
    }

    public void setListener(RewardedAdListener listener) {
        this.listener = listener;
    }

    /** Shows the loaded ad through to its dismissal. */
    public void show(Context context) {
        main.post(() -> {
            if (listener == null || getAdSource() == null) return;
            listener.onDisplay(this);
            // The reward comes on every show, whereas the real ad calls onReward only once the
            // viewer has earned it.
            listener.onReward(new Reward("default"), this);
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
