/*
 * Shows a playable ad by taking the WebView that the playable cache holds for the content and
 * putting it as the bottom layer of the activity's root layout, with the mute button and progress
 * bar hidden. createView checks state and cache, wires the Install button to this activity's click
 * handler, and then hands off to the base class. Install taps first reveal the info group until
 * the bottom panel is visible. Closing is posted to the main thread: the playable cache's
 * listeners get the active content, the cache is completed, and then the base close runs. destroy
 * detaches the WebView on the main thread.
 */
package com.cleversolutions.targetad.views;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.MainThread;
import androidx.annotation.RequiresApi;

import com.cleversolutions.basement.BasementExecutor;
import com.cleversolutions.basement.ListenerSet;
import com.cleversolutions.targetad.AdCacheRegistry;
import com.cleversolutions.targetad.AdContent;
import com.cleversolutions.targetad.AdViewException;
import com.cleversolutions.targetad.ContentListener;
import com.cleversolutions.targetad.R;
import com.cleversolutions.targetad.TargetCache;

@RequiresApi(21)
public final class PlayableAdActivity extends BaseAdActivity {

    /**
     * Set from the cache handler in createView and read by destroy so the same instance can be
     * detached from the root.
     */
    private WebView webView;

    private static void removeWebView(RelativeLayout root, WebView view) {
        root.removeView(view);
    }

    /**
     * The content comes from the base class companion, not a field. If there is no content or
     * cache, notification is skipped but the base close still runs.
     */
    private void closeAndNotify() {
        AdContent content = BaseAdActivity.Companion.getActiveContent();
        if (content != null) {
            AdCacheRegistry registry = content.getCacheRegistry();
            // 8 is the playable cache type
            TargetCache cache = registry != null ? registry.getCache(8) : null;
            if (cache != null) {
                ListenerSet<ContentListener> queue = cache.getListeners();
                if (queue != null) {
                    queue.dispatch(content);
                }
                // Listeners receive the content before the cache is marked complete.
                cache.complete(0, "", null);
            }
        }
        super.onViewClosed(true);
    }

    @Override
    @MainThread
    public void createView(AdContent content, TargetCache cache, int mode, boolean flag) throws AdViewException {
        // A disposed view, a null cache or a non-playable cache throws before any view is touched.
        // A missing WebView or root layout throws after the buttons are already hidden.
        if (getDisposed()) {
            throw new AdViewException("PlayableView create failed because view already disposed!");
        }
        if (cache == null) {
            throw new AdViewException("PlayableView create failed because target cache is NULL!");
        }
        if (cache.getType() != 8) {
            throw new AdViewException("PlayableView create failed because target cache is not Playable type: " + cache.getTypeName());
        }
        ImageButton imageButton = this.getMuteBtn();
        if (imageButton != null) {
            // A playable ad uses neither the mute button nor the progress bar.
            imageButton.setVisibility(View.GONE);
        }
        ProgressBar progressBar = this.getProgressBar();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // The handler is looked up per content, and any object that is not a WebView counts as
        // missing.
        Object cached = cache.getHandler(content);
        WebView ref = cached instanceof WebView ? (WebView) cached : null;
        if (ref == null) {
            throw new AdViewException("PlayableView create failed because cache handler have no WebView instance!");
        }
        // Stored before the root check, so destroy can still see it if the root lookup then fails.
        this.webView = ref;
        RelativeLayout root = findViewById(R.id.RootLayout);
        if (root == null) {
            throw new AdViewException("Root Layout is NULL");
        }
        // Index 0 puts the WebView under the other root children so they stay clickable, and it
        // fills the root.
        root.addView(ref, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        View view = findViewById(R.id.InstallBtn);
        if (view != null) {
            view.setOnClickListener(this);
        }
        // The base setup runs only after the WebView is attached and Install is wired.
        super.createView(content, cache, mode, flag);
    }

    @Override
    public void destroy() {
        // The early return also skips super.destroy, so a second call does nothing.
        if(getDisposed()) return;
        WebView webView = this.webView;
        if (webView != null) {
            RelativeLayout root = findViewById(R.id.RootLayout);
            if (root != null) {
                // The root is found on the calling thread, but removal is posted to the main
                // thread and may run after super.destroy below.
                BasementExecutor.INSTANCE.runOnMain(() -> removeWebView(root, webView));
            }
        }
        super.destroy();
    }

    @Override
    public void onClick(View view) {
        // Boxing lets a null view give a null id, which skips the Install branch and goes to the
        // base handler.
        Integer id = view == null ? null : view.getId();
        // The first Install tap opens the info group when the bottom panel is missing or not
        // VISIBLE. It reaches the base handler only once the panel is showing.
        if (id != null && id.intValue() == R.id.InstallBtn) {
            LinearLayout bottomPanelView = this.getBottomPanelView();
            Integer visibility = bottomPanelView == null ? null : bottomPanelView.getVisibility();
            if (visibility == null || visibility.intValue() != View.VISIBLE) {
                showInfoGroup();
                return;
            }
        }
        // Handles every other id, and Install once the bottom panel is visible.
        super.onClick(view);
    }

    @Override
    public void onViewClosed(boolean proEnabled) {
        if(getDisposed()) return;
        // Run on the main thread and ignored after disposal. closeAndNotify always passes true
        // upward.
        BasementExecutor.INSTANCE.runOnMain(()->this.closeAndNotify());
    }
}
