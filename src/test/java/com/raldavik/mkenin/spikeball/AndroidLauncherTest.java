/*
 * Starts AndroidLauncher under Robolectric and drives the game's calls into it: ads through the
 * mediation SDK with the networks' classes set to fill, purchases through BillingService, and
 * analytics through the log. await() runs the main looper and moves its clock while the SDK works
 * on other threads. The SDK and its adapters persist for the process, so @Before initialises
 * adapters whose start was lost with the last test's looper. @After drains the looper and puts
 * back fill and the interstitial delay, so every test starts from the same shared state.
 */
package com.raldavik.mkenin.spikeball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.cleversolutions.adapters.StandIns;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.android.AndroidInfo;
import com.cleversolutions.ads.mediation.MediationAdapter;
import com.cleversolutions.internal.mediation.MediationService;
import com.badlogic.gdx.pay.Transaction;
import com.raldavik.mkenin.spikeball.standin.BillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The Android start under Robolectric: the launcher as the app starts it, the game's calls into it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowAndroidGraphics.class,
        instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

    /** Robolectric has no EGL: only the backend's GL check is answered. */
    @Implements(AndroidGraphics.class)
    public static class ShadowAndroidGraphics {
        @Implementation
        protected boolean checkGL20() {
            // Answering true lets the backend proceed as if GL 2.0 were available; nothing else in
            // AndroidGraphics is replaced.
            return true;
        }
    }

    /**
     * Product id of the no-ads purchase in these tests.
     */
    static final String NO_ADS = "com.ads.spikeball.disable";

    static AndroidLauncher start() {
        // setup() runs create, start and resume, so the launcher has started the game and the SDK
        // by the time this returns.
        return Robolectric.buildActivity(AndroidLauncher.class).setup().get();
    }

    static SpikeBallGame game(AndroidLauncher launcher) {
        // The launcher's application listener is the game.
        return (SpikeBallGame) launcher.getApplicationListener();
    }

    /**
     * Runs the main looper until the condition holds; the SDK works on its own threads meanwhile.
     * The looper's clock moves on too, so that the SDK's load timeouts come due.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Allows thirty seconds of wall time; each round moves the looper clock 100 ms and sleeps
        // 10 ms.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * The SDK's adapters live for the process, but Robolectric drops the main looper's messages after
     * each test: an adapter whose init was posted there as the last test ended is initialised here.
     */
    @Before
    public void initDroppedAdapters() {
        // getAdapters() holds every adapter made in the process, so adapter state survives from
        // one test to the next.
        for (MediationAdapter adapter : MediationService.INSTANCE.getAdapters().values()) {
            if (adapter.getState() == 2) {
                adapter.initMain();
            }
        }
    }

    /**
     * Lets the SDK's pending main-thread work (its networks' starts) run before Robolectric clears
     * the main looper; the networks stay started for the next test.
     */
    @After
    public void settleAndFillStandIns() throws InterruptedException {
        // Fifty idle rounds with 10 ms sleeps give SDK threads time to post their main-thread work
        // and have it run.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Puts back the fill that the rewarded test turned off.
        StandIns.fill(true);
        // Puts back the delay that the interstitial test set to 60.
        AndroidInfo.getManager().setInterstitialDelay(0);
    }

    /** The SDK's test-mode settings name every network: the adapters load their stand-ins' ads. */
    @Test
    public void startsTheGameWithTheAdSdk() throws Exception {
        AndroidLauncher launcher = start();
        assertSame(launcher, Gdx.app);
        // The launcher's ads field is the same SDK instance that AndroidInfo hands out.
        assertSame(launcher.ads, AndroidInfo.getSdk());
        await(() -> launcher.ads.isReady(AdType.Interstitial) && launcher.ads.isReady(AdType.Rewarded));
    }

    /** After one is shown, the SDK's interstitial cooldown leaves none ready: the game is told so. */
    @Test
    public void interstitialShownOnlyWhenReady() throws Exception {
        // Set before start, so the first show is followed by the delay.
        AndroidInfo.getManager().setInterstitialDelay(60);
        AndroidLauncher launcher = start();
        SpikeBallGame game = game(launcher);
        await(() -> launcher.ads.isReady(AdType.Interstitial));
        // true while an interstitial is ready.
        assertTrue(game.showInterstitial(null));
        await(() -> !launcher.ads.isReady(AdType.Interstitial));
        // false once none is ready.
        assertFalse(game.showInterstitial(null));
    }

    /** A video watched to the end rewards once; with no network filling, none shows and none rewards. */
    @Test
    public void rewardedVideoRewardsOnceOnCompletionAndNotWithoutFill() throws Exception {
        AndroidLauncher launcher = start();
        SpikeBallGame game = game(launcher);
        AtomicInteger rewards = new AtomicInteger();
        GameServices.GameCallback callback = new GameServices.GameCallback() {
            @Override
            public void onScore(String type, int amount) {
                rewards.incrementAndGet();
            }
        };
        await(() -> launcher.ads.isReady(AdType.Rewarded));
        // After the first rewarded ad has loaded, no network fills again, so nothing is ready
        // after this show.
        StandIns.fill(false);
        game.showRewardedAd(callback);
        // Completion gives exactly one onScore call.
        await(() -> rewards.get() == 1);

        game.showRewardedAd(callback);
        shadowOf(Looper.getMainLooper()).idle();
        // The second show finds nothing ready, so the count stays at 1.
        assertEquals(1, rewards.get());
    }

    @Test
    public void noAdsPurchaseIsUnpaidUntilGrantedAndRestoredOnNextStart() throws Exception {
        AndroidLauncher launcher = start();
        SpikeBallGame game = game(launcher);
        SpikeBallGame.PurchaseListener adsOff = new SpikeBallGame.PurchaseListener() {
            @Override
            public void onPurchase(Transaction transaction) {
                game.adsEnabled = false;
            }
        };
        game.restorePurchases();
        // Registered before any grant, the handler sees no purchase, so ads stay on.
        game.registerPurchaseHandler(NO_ADS, adsOff);
        assertTrue(game.adsEnabled);

        // Granting the product and then registering again makes the handler run and turn ads off.
        BillingService.grant(NO_ADS);
        game.registerPurchaseHandler(NO_ADS, adsOff);
        assertFalse(game.adsEnabled);
        // The banner hides on the game's next showBanner, though the SDK's banners stay on until the next start.
        game.showBanner();
        // The idle lets the visibility change that showBanner posts take effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, launcher.banner.getVisibility());

        // The grant is still held by BillingService, so restoring on the new start leads the
        // listener to turn ads off.
        AndroidLauncher nextStart = start();
        SpikeBallGame next = game(nextStart);
        next.restorePurchases();
        next.setPurchaseListener(new SpikeBallGame.PurchaseListener() {
            @Override
            public void onPurchase(Transaction transaction) {
                next.adsEnabled = false;
            }
        });
        assertFalse(next.adsEnabled);
        // As the game's create() hands its setting to the platform.
        nextStart.setAdsEnabled(next.adsEnabled);
        // The SDK disables interstitials and banners once the launcher passes the setting on.
        await(() -> !nextStart.ads.isEnabled(AdType.Interstitial) && !nextStart.ads.isEnabled(AdType.Banner));
    }

    @Test
    public void gameEventsReachAnalyticsWithTheirData() {
        // Category, action and label reach the log line tagged FirebaseAnalytics, with the label
        // written as label=video.
        game(start()).trackEvent("runnerball2", "showReward", "video");
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.startsWith("runnerball2 ") && log.msg.contains("label=video")));
    }

    @Test
    public void signInCallsTheGamesCallback() {
        AtomicInteger signedIn = new AtomicInteger();
        // The callback runs once before setAdCallback returns.
        game(start()).setAdCallback(signedIn::incrementAndGet);
        assertEquals(1, signedIn.get());
    }
}
