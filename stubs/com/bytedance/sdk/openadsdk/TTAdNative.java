/* Stand-in for the Pangle SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collections;
import java.util.List;

public final class TTAdNative {
    /** The code the SDK gives when it has no ad. */
    public static final int NO_AD = 20001;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    TTAdNative(Context context) {
        this.context = context;
    }

    /** Null when the slot can be served, else the error code. */
    private static Integer check(AdSlot slot) {
        if (slot.codeId == null || slot.codeId.isEmpty()) return 40006;
        return TTAdManager.fill ? null : NO_AD;
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        main.post(() -> {
            Integer error = check(slot);
            if (error != null) listener.onError(error, "No ad for " + slot.codeId);
            else listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(new View(context))));
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        main.post(() -> {
            Integer error = check(slot);
            if (error != null) {
                listener.onError(error, "No ad for " + slot.codeId);
                return;
            }
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        main.post(() -> {
            Integer error = check(slot);
            if (error != null) {
                listener.onError(error, "No ad for " + slot.codeId);
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            listener.onRewardVideoCached();
        });
    }
}
