/*
 * Bridges the interstitial agent lifecycle to the cross-promotion cache and screen. A request
 * loads the page into the shared type 8 cache, and the cache's onContentCached answer becomes
 * loaded or failed. Showing publishes the content as active, registers for the close and starts
 * PlayableAdActivity, whose show, click and close callbacks are passed on.
 */
package com.cleversolutions.targetad;

import android.app.Activity;
import android.content.Intent;

import com.cleversolutions.ads.mediation.InterstitialAgent;
import com.cleversolutions.targetad.views.BaseAdActivity;
import com.cleversolutions.targetad.views.PlayableAdActivity;

/**
 * The cross-promotion interstitial: it loads its page into the playable cache (type 8) and shows
 * it in PlayableAdActivity, which hands the cached WebView on.
 */
public final class PlayableAdAgent extends InterstitialAgent implements ContentListener {

    private final AdContent content;

    public PlayableAdAgent(AdCacheRegistry cacheRegistry, String sourceUrl, String destinationUrl) {
        // The agent is its own content listener, so every content event comes back here.
        content = new AdContent(cacheRegistry, 8, sourceUrl, destinationUrl, this);
    }

    private TargetCache getCache() {
        return content.getCacheRegistry().getCache(content.getCacheType());
    }

    @Override
    protected void onRequestMainThread() {
        if (content.getSourceUrl().isEmpty()) {
            onAdFailedToLoad("No playable page in the settings");
            return;
        }
        getCache().load(getContext(), content, this);
    }

    @Override
    public boolean isAdCached() {
        // Another load into the same cache replaces its content, so this agent then reports not
        // cached even if the base says it is loaded.
        return super.isAdCached() && getCache().getHandler(content) != null;
    }

    @Override
    protected void showAd() {
        getCache().getListeners().add(this);
        // Set before the activity starts, because the screen reads the active content in onCreate.
        BaseAdActivity.Companion.setActiveContent(content);
        Activity activity = findActivity();
        activity.startActivity(new Intent(activity, PlayableAdActivity.class));
    }

    @Override
    public void onContentCached(int status, String message) {
        if (status == 0) {
            onAdLoaded();
        } else {
            onAdFailedToLoad(message);
        }
    }

    @Override
    public void onContentShown(AdContent content) {
        onAdShown();
    }

    @Override
    public void onContentClicked(AdContent content) {
        onAdClicked();
    }

    @Override
    public void onContentClosed(AdContent content) {
        getCache().getListeners().remove(this);
        onAdClosed();
    }
}
