/* Stand-in for the Kidoz (its obfuscated names, as the adapters call them) SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.kidoz.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** The interstitial and rewarded video ad. */
public final class a_2 {
    public enum a_3 { INTERSTITIAL, REWARDED_VIDEO }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final a_3 type;
    private Listener listener;
    private boolean loaded;

    /** The ad's events. */
    public interface Listener {
        void onLoaded();

        void onLoadFailed(String error);

        void onOpened();

        void onRewarded();

        void onClosed();
    }

    public a_2(Activity activity, a_3 type) {
        this.type = type;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd() {
        main.post(() -> {
            if (listener == null) return;
            if (!KidozSDK.isInitialised()) {
                listener.onLoadFailed("SDK is not initialised");
            } else if (!KidozSDK.fill) {
                listener.onLoadFailed("No Fill");
            } else {
                loaded = true;
                listener.onLoaded();
            }
        });
    }

    /** Shows the ad through: opened, rewarded (rewarded video only), closed. */
    public void show() {
        main.post(() -> {
            if (listener == null || !loaded) return;
            loaded = false;
            listener.onOpened();
            if (type == a_3.REWARDED_VIDEO) listener.onRewarded();
            listener.onClosed();
        });
    }
}
