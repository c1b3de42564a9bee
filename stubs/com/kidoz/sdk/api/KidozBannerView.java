/* Stand-in for the Kidoz (its obfuscated names, as the adapters call them) SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.kidoz.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** The banner view. */
public final class KidozBannerView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private Listener listener;

    /** The banner's events. */
    public interface Listener {
        void onBannerReady();

        void onBannerError(String error);
    }

    public KidozBannerView(Activity activity) {
        super(activity);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (listener == null) return;
            if (!KidozSDK.isInitialised()) listener.onBannerError("SDK is not initialised");
            else if (!KidozSDK.fill) listener.onBannerError("No Fill");
            else listener.onBannerReady();
        });
    }

    public void destroy() {
        listener = null;
    }
}
