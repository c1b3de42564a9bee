/*
 * The base screen for cross-promotion ads. onCreate inflates the shared layout, takes the active
 * content set through Companion and passes it to createView. It closes at once when there is no
 * content or createView throws AdViewException. Clicks on the close and install buttons arrive
 * through onClick, and destroy, reached from both onViewClosed and onDestroy, releases the content
 * once.
 */
package com.cleversolutions.targetad.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.MainThread;

import com.cleversolutions.targetad.AdCacheRegistry;
import com.cleversolutions.targetad.AdContent;
import com.cleversolutions.targetad.AdViewException;
import com.cleversolutions.targetad.R;
import com.cleversolutions.targetad.TargetCache;

/**
 * The screen of a cross-promotion ad. It shows the active content, the one an agent sets before
 * it starts the activity, with a close and an install button; the install button opens the
 * content's destination. Subclasses build the content's own view in createView.
 */
public abstract class BaseAdActivity extends Activity implements View.OnClickListener {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        /**
         * Volatile, so the value an agent sets is visible to the main thread that reads it in
         * onCreate.
         */
        private volatile AdContent activeContent;

        private Companion() {
        }

        public AdContent getActiveContent() {
            return activeContent;
        }

        public void setActiveContent(AdContent content) {
            activeContent = content;
        }
    }

    /**
     * Makes destroy run its body only once, since onViewClosed and then onDestroy both call it.
     */
    private boolean disposed;
    /**
     * Null until createView binds it, and null again after destroy; install taps are ignored while
     * it is null.
     */
    private AdContent content;
    private ImageButton muteBtn;
    private ProgressBar progressBar;
    private LinearLayout bottomPanelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.target_ad_activity);
        // The views are found before createView, so a subclass can use the getters while it
        // builds.
        muteBtn = findViewById(R.id.MuteBtn);
        progressBar = findViewById(R.id.ProgressBar);
        bottomPanelView = findViewById(R.id.BottomPanel);
        findViewById(R.id.CloseBtn).setOnClickListener(this);
        AdContent content = Companion.getActiveContent();
        try {
            if (content == null) {
                throw new AdViewException("No active content");
            }
            AdCacheRegistry registry = content.getCacheRegistry();
            // The base version ignores mode and flag, and this call always passes 0 and false.
            createView(content, registry.getCache(content.getCacheType()), 0, false);
        } catch (AdViewException e) {
            Log.e("CAS", "Target ad view: " + e.getMessage());
            onViewClosed(true);
        }
    }

    @Override
    protected void onDestroy() {
        destroy();
        super.onDestroy();
    }

    public boolean getDisposed() {
        return disposed;
    }

    public ImageButton getMuteBtn() {
        return muteBtn;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public LinearLayout getBottomPanelView() {
        return bottomPanelView;
    }

    /**
     * Binds the content once its view is in place and reports it shown.
     */
    @MainThread
    public void createView(AdContent content, TargetCache cache, int mode, boolean flag) throws AdViewException {
        // Bound first, so clicks that reach onClick after the show report have content to use.
        this.content = content;
        ((TextView) findViewById(R.id.InfoText)).setText(content.getDestinationUrl());
        content.getListener().onContentShown(content);
    }

    /**
     * The info group is the bottom panel, hidden until the first install tap.
     */
    public void showInfoGroup() {
        if (bottomPanelView != null) {
            bottomPanelView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.CloseBtn) {
            onViewClosed(true);
        } else if (id == R.id.InstallBtn && content != null) {
            // The click is reported before the destination opens, once for each tap.
            content.getListener().onContentClicked(content);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content.getDestinationUrl()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * The argument is not used; closing always releases the content and finishes the screen.
     */
    public void onViewClosed(boolean proEnabled) {
        destroy();
        finish();
    }

    /**
     * Releases the content; the active content is cleared when it is this screen's.
     */
    public void destroy() {
        if (disposed) return;
        disposed = true;
        // Cleared only while it is still this screen's, so content that a newer agent set
        // meanwhile is kept.
        if (content != null && Companion.getActiveContent() == content) {
            Companion.setActiveContent(null);
        }
        content = null;
    }
}
