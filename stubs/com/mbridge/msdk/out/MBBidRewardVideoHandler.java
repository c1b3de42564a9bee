/* Stand-in for the Mintegral SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.mbbid.out.BidManager;

public class MBBidRewardVideoHandler {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private boolean ready;
    private boolean muted;

    public MBBidRewardVideoHandler(String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void playVideoMute(int mute) {
        muted = mute == 1;
    }

    public boolean isBidReady() {
        return ready;
    }

    public void loadFromBid(String token) {
        main.post(() -> {
            if (listener == null) return;
            listener.onLoadSuccess(ids);
            if (BidManager.isWon(token)) {
                ready = true;
                listener.onVideoLoadSuccess(ids);
            } else {
                listener.onVideoLoadFail(ids, "Bid token is not valid");
            }
        });
    }

    /** Plays the video through: shown, complete, end card, then closed with the full view. */
    public void showFromBid() {
        main.post(() -> {
            if (listener == null) return;
            if (!ready) {
                listener.onShowFail(ids, "Ad is not ready");
                return;
            }
            ready = false;
            listener.onAdShow(ids);
            listener.onVideoComplete(ids);
            listener.onEndcardShow(ids);
            // The close always reports a full view and no click is ever reported, whereas the real
            // SDK tells whether the viewer watched to the end.
            listener.onAdClose(ids, new RewardInfo(true));
        });
    }
}
