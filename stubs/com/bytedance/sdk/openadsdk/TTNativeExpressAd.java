/* Stand-in for the Pangle SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class TTNativeExpressAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final View view;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);

        void onAdDismiss();
    }

    TTNativeExpressAd(View view) {
        this.view = view;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Renders on the main thread and reports the rendered view. */
    public void render() {
        main.post(() -> {
            // Always 320 by 50 here, whatever the slot asked; the real SDK reports the rendered
            // size.
            if (listener != null) listener.onRenderSuccess(view, 320f, 50f);
        });
    }
}
