package com.raldavik.mkenin.spikeball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.cleversolutions.adapters.StandIns;
import com.cleversolutions.adapters.TestNetworks;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.android.AndroidInfo;
import com.cleversolutions.ads.mediation.MediationAdapter;
import com.cleversolutions.internal.mediation.MediationManager2;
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
            return true;
        }
    }

    static final String NO_ADS = "com.ads.spikeball.disable";

    static AndroidLauncher start() {
        return Robolectric.buildActivity(AndroidLauncher.class).setup().get();
    }

    static SpikeBallGame game(AndroidLauncher launcher) {
        return (SpikeBallGame) launcher.getApplicationListener();
    }

    /**
     * Runs the main looper until the condition holds; the SDK works on its own threads meanwhile.
     * The looper's clock moves on too, so that the SDK's load timeouts come due.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Only the tests' own networks fill, unless a test turns the network stand-ins on.
     * The SDK's adapters live for the process, but Robolectric drops the main looper's messages after
     * each test: an adapter whose init was posted there as the last test ended is initialised here.
     */
    @Before
    public void fillNothing() {
        TestNetworks.INSTANCE.reset();
        StandIns.fill(false);
        for (MediationAdapter adapter : MediationManager2.INSTANCE.getAdapters().values()) {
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
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        StandIns.fill(true);
        AndroidInfo.getManager().setInterstitialDelay(0);
    }

    /** The SDK's test-mode settings name every network: the adapters load their stand-ins' ads. */
    @Test
    public void startsTheGameWithTheAdSdk() throws Exception {
        StandIns.fill(true);
        AndroidLauncher launcher = start();
        assertSame(launcher, Gdx.app);
        assertSame(launcher.ads, AndroidInfo.getSdk());
        await(() -> launcher.ads.isReady(AdType.Interstitial) && launcher.ads.isReady(AdType.Rewarded));
    }

    /** After one is shown, the SDK's interstitial cooldown leaves none ready: the game is told so. */
    @Test
    public void interstitialShownOnlyWhenReady() throws Exception {
        TestNetworks.INSTANCE.getFill().add("FairBid");
        AndroidInfo.getManager().setInterstitialDelay(60);
        AndroidLauncher launcher = start();
        SpikeBallGame game = game(launcher);
        await(() -> launcher.ads.isReady(AdType.Interstitial));
        assertTrue(game.showInterstitial(null));
        await(() -> !launcher.ads.isReady(AdType.Interstitial));
        assertFalse(game.showInterstitial(null));
    }

    /** A video watched to the end rewards once; one skipped, closed before its end, does not. */
    @Test
    public void rewardedVideoRewardsOnceOnCompletionAndNotOnSkip() throws Exception {
        TestNetworks.INSTANCE.getFill().add("FairBid");
        AndroidLauncher launcher = start();
        SpikeBallGame game = game(launcher);
        AtomicInteger rewards = new AtomicInteger();
        GameServices.GameCallback callback = new GameServices.GameCallback() {
            @Override
            public void onScore(String type, int amount) {
                rewards.incrementAndGet();
            }
        };
        showRewarded(launcher, game, callback, 1);
        assertEquals(1, rewards.get());

        TestNetworks.INSTANCE.getSkip().add("FairBid");
        showRewarded(launcher, game, callback, 2);
        assertEquals(1, rewards.get());
    }

    static void showRewarded(AndroidLauncher launcher, SpikeBallGame game, GameServices.GameCallback callback, int shows)
            throws InterruptedException {
        await(() -> launcher.ads.isReady(AdType.Rewarded));
        game.showRewardedAd(callback);
        await(() -> TestNetworks.INSTANCE.getShows().size() == shows);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noAdsPurchaseIsUnpaidUntilGrantedAndRestoredOnNextStart() throws Exception {
        SpikeBallGame game = game(start());
        SpikeBallGame.PurchaseListener adsOff = new SpikeBallGame.PurchaseListener() {
            @Override
            public void onPurchase(Transaction transaction) {
                game.adsEnabled = false;
            }
        };
        game.restorePurchases();
        game.registerPurchaseHandler(NO_ADS, adsOff);
        assertTrue(game.adsEnabled);

        BillingService.grant(NO_ADS);
        game.registerPurchaseHandler(NO_ADS, adsOff);
        assertFalse(game.adsEnabled);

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
        await(() -> !nextStart.ads.isEnabled(AdType.Interstitial) && !nextStart.ads.isEnabled(AdType.Banner));
    }

    @Test
    public void signInCallsTheGamesCallback() {
        AtomicInteger signedIn = new AtomicInteger();
        game(start()).setAdCallback(signedIn::incrementAndGet);
        assertEquals(1, signedIn.get());
    }
}
