/*
 * Caches one loaded page at a time per type and tells a waiting listener when loading ends. Each
 * load starts a numbered round and resets the held content and handler. A WebView built on the
 * main thread finishes the round, or complete does from outside, and only the latest round may set
 * the handler. Shared fields change under the object lock, while listener callbacks run outside
 * it.
 */
package com.cleversolutions.targetad;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cleversolutions.basement.BasementExecutor;
import com.cleversolutions.basement.ListenerSet;

/**
 * Holds the handler of one content at a time: for the playable type 8, a WebView with the
 * content's page loaded. A round starts with load and ends with complete, which keeps the handler
 * that the round leaves (none after a show) and tells the listener that waits for the load.
 */
public final class TargetCache {

    private final int type;
    private final ListenerSet<ContentListener> listeners =
            new ListenerSet<>((listener, content) -> listener.onContentClosed((AdContent) content));
    private CachedContent content;
    private Object handler;
    private ContentListener loadListener;
    /**
     * Counts loads, and a result carrying an older count is dropped: load A gets 1, load B gets 2,
     * and a late page finish from A with 1 changes nothing.
     */
    private int round;

    public TargetCache(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return type == 8 ? "Playable" : "Type " + type;
    }

    public ListenerSet<ContentListener> getListeners() {
        return listeners;
    }

    /**
     * The handler held for this content, or null when the cache holds another one or none.
     */
    public synchronized Object getHandler(CachedContent content) {
        return content == this.content ? handler : null;
    }

    /**
     * Loads the content's page into a new WebView on the main thread; the first page finish or
     * error completes the round.
     */
    public void load(Context context, CachedContent content, ContentListener listener) {
        final int current;
        synchronized (this) {
            current = ++round;
            this.content = content;
            // Cleared at once so getHandler returns null while the new page loads.
            this.handler = null;
            this.loadListener = listener;
        }
        BasementExecutor.INSTANCE.runOnMain(() -> {
            WebView view = new WebView(context);
            view.getSettings().setJavaScriptEnabled(true);
            view.setWebViewClient(new WebViewClient() {
                private boolean done;

                @Override
                public void onPageFinished(WebView webView, String url) {
                    // Only the first finish or error of this WebView counts, so a page that
                    // reports both completes the round once.
                    if (done) return;
                    done = true;
                    completeRound(current, 0, "", webView);
                }

                @Override
                public void onReceivedError(WebView webView, int errorCode, String description,
                                            String failingUrl) {
                    if (done) return;
                    done = true;
                    completeRound(current, errorCode, description, null);
                }
            });
            view.loadUrl(content.getSourceUrl());
        });
    }

    /**
     * Completes whatever round is current when called, for example with a null handler to drop the
     * held view.
     */
    public void complete(int status, String message, Object handler) {
        int current;
        synchronized (this) {
            current = round;
        }
        completeRound(current, status, message, handler);
    }

    private void completeRound(int round, int status, String message, Object handler) {
        ContentListener waiting;
        synchronized (this) {
            if (round != this.round) return;
            this.handler = status == 0 ? handler : null;
            waiting = loadListener;
            // Taking and clearing the listener makes the report one-shot per round; a second
            // completion only replaces the handler.
            loadListener = null;
        }
        if (waiting != null) {
            waiting.onContentCached(status, message);
        }
    }
}
