/* Stand-in for the Tapjoy SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public final class TJPlacement {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean contentAvailable;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public TJPlacementVideoListener getVideoListener() {
        return videoListener;
    }

    public void setVideoListener(TJPlacementVideoListener listener) {
        videoListener = listener;
    }

    public boolean isContentAvailable() {
        return contentAvailable;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    /** The request succeeds (with content or without, on no fill); content then gets ready. */
    public void requestContent() {
        main.post(() -> {
            if (!Tapjoy.isConnected()) {
                listener.onRequestFailure(this, new TJError(-1, "Tapjoy is not connected"));
                return;
            }
            contentAvailable = Tapjoy.fill;
            listener.onRequestSuccess(this);
            if (contentAvailable) {
                contentReady = true;
                listener.onContentReady(this);
            }
        });
    }

    /** Shows the content through: shown, video start and complete, dismissed. */
    public void showContent() {
        main.post(() -> {
            if (!contentReady) return;
            contentReady = false;
            contentAvailable = false;
            listener.onContentShow(this);
            if (videoListener != null) {
                videoListener.onVideoStart(this);
                videoListener.onVideoComplete(this);
            }
            listener.onContentDismiss(this);
        });
    }
}
