/*
 * Plays a cross-promotion interstitial through the SDK and its ad activity. The SDK starts on
 * settings saved under its app key and reports ready once the page is cached. showInterstitial
 * then starts PlayableAdActivity, and the test builds that activity from the same intent to drive
 * its buttons. The WebView shadow reports page loads, since Robolectric's own never does. A second
 * test checks that the activity finishes and disposes itself when no content is active.
 */
package com.cleversolutions.targetad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.AdInfo;
import com.cleversolutions.ads.AdManager;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.android.AndroidInfo;
import com.cleversolutions.internal.SdkCore;
import com.cleversolutions.targetad.views.BaseAdActivity;
import com.cleversolutions.targetad.views.PlayableAdActivity;

import java.util.Collections;
import java.util.List;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * The config applies LoadingWebView to every WebView created during these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayableAdTest.LoadingWebView.class)
public class PlayableAdTest {

    /** Robolectric's WebView renders nothing; this one reports each page loaded, as a device does. */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        @Override
        protected void loadUrl(String url) {
            // The page callbacks fire before the URL is recorded, so the client sees a finished
            // load for every call.
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url);
        }
    }

    private static final String PAGE = "file:///android_asset/playable.html";
    private static final String DESTINATION = "market://details?id=com.example.promoted";
    /** The cross-promotion network alone in the interstitial waterfall. */
    private static final String SETTINGS = "{\"providers\":[{\"net\":\"PSVTarget\",\"settings\":"
            + "\"{\\\"url\\\":\\\"" + PAGE + "\\\",\\\"destination\\\":\\\"" + DESTINATION + "\\\"}\"}],"
            + "\"Interstitial\":[0]}";

    /**
     * Appended from ad callbacks and read by the polling loop, hence synchronized.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private void settle(String what, BooleanSupplier done) throws InterruptedException {
        // 2000 rounds of at least 5 ms before the test fails with the events seen.
        for (int i = 0; i < 2000; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            Thread.sleep(5);
        }
        fail("Timed out waiting for " + what + "; events: " + events);
    }

    @Test
    public void interstitialPlaysTheCachedPageClosesAndInstalls() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // SETTINGS is stored under "target", the same key passed to setAppKey below. The
        // provider's own settings are a JSON string inside the JSON, which is why they are escaped
        // twice, as in "settings":"{\"url\":...}".
        SdkCore.INSTANCE.saveCachedSettings(app, "target", SETTINGS);
        AdManager manager = AndroidInfo.builder().setAppKey("target")
                .setAdTypes(AdType.Interstitial).start(app);
        settle("the playable page cached", () -> manager.isReady(AdType.Interstitial));

        manager.showInterstitial(app, new AdCallback() {
            @Override public void onShown(AdInfo ad) { events.add("shown " + ad.getNetwork()); }
            @Override public void onShowFailed(String message) { events.add("failed " + message); }
            @Override public void onClicked() { events.add("clicked"); }
            @Override public void onClosed() { events.add("closed"); }
        });
        // A one-slot array lets the lambda keep the intent it finds, since getNextStartedActivity
        // hands each intent out only once.
        Intent[] started = new Intent[1];
        settle("the ad screen started", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The SDK starts the playable ad screen and no other activity.
        assertEquals(PlayableAdActivity.class.getName(), started[0].getComponent().getClassName());

        // Building the screen from the same intent lets it read whatever the SDK put into that
        // intent.
        ActivityController<PlayableAdActivity> controller =
                Robolectric.buildActivity(PlayableAdActivity.class, started[0]).setup();
        PlayableAdActivity screen = controller.get();
        RelativeLayout root = screen.findViewById(R.id.RootLayout);
        // The page's WebView is the root layout's first child.
        WebView page = (WebView) root.getChildAt(0);
        // It loaded the page URL given in the settings.
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        settle("shown", () -> events.contains("shown PSVTarget"));

        // The first tap opens the info panel, the second the destination.
        screen.findViewById(R.id.InstallBtn).performClick();
        // The first tap starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.InstallBtn).performClick();
        Intent install = shadowOf(screen).getNextStartedActivity();
        // The second tap views the destination given in the settings.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(DESTINATION, install.getDataString());

        // Closing finishes the screen, removes the page from the layout and raises closed.
        screen.findViewById(R.id.CloseBtn).performClick();
        settle("closed", () -> events.contains("closed"));
        assertTrue(screen.isFinishing());
        // indexOfChild returns -1 once the WebView has been taken out.
        assertEquals(-1, root.indexOfChild(page));
        // There is no complete event, because this callback does not override onComplete.
        assertEquals(List.of("shown PSVTarget", "clicked", "closed"), new ArrayList<>(events));
    }

    @Test
    public void closesWhenNoContentIsActive() {
        // With no active content, creating the screen must close it at once.
        BaseAdActivity.Companion.setActiveContent(null);
        PlayableAdActivity screen = Robolectric.buildActivity(PlayableAdActivity.class).setup().get();
        assertTrue(screen.isFinishing());
        assertTrue(screen.getDisposed());
    }
}
