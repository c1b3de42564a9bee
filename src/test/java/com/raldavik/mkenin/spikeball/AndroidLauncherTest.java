package com.raldavik.mkenin.spikeball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.cleversolutions.ads.AdType;
import com.raldavik.mkenin.spikeball.standin.BillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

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

    /** Runs the main looper until the condition holds; the SDK works on its own threads meanwhile. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void startsTheGameWithTheAdSdk() throws Exception {
        AndroidLauncher launcher = start();
        assertSame(launcher, Gdx.app);
        assertTrue(game(launcher).billing instanceof BillingService);
        await(() -> launcher.ads.isReady(AdType.Interstitial));
    }

    @Test
    public void interstitialShownOnlyWhenReady() throws Exception {
        AndroidLauncher launcher = start();
        SpikeBallGame game = game(launcher);
        assertFalse(game.showInterstitial(null));
        await(() -> launcher.ads.isReady(AdType.Interstitial));
        assertTrue(game.showInterstitial(null));
    }

    @Test
    public void rewardedVideoRewardsOnceOnCompletion() throws Exception {
        AndroidLauncher launcher = start();
        AtomicInteger rewards = new AtomicInteger();
        GameServices.GameCallback callback = new GameServices.GameCallback() {
            @Override
            public void onScore(String type, int amount) {
                rewards.incrementAndGet();
            }
        };
        await(() -> launcher.ads.isReady(AdType.Rewarded));
        game(launcher).showRewardedAd(callback);
        await(() -> rewards.get() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rewards.get());
    }

    @Test
    public void noAdsPurchaseIsUnpaidUntilGrantedAndRestoredOnNextStart() throws Exception {
        SpikeBallGame game = game(start());
        game.restorePurchases();
        game.registerPurchaseHandler(NO_ADS, new SpikeBallGame.PurchaseListener() {
            @Override
            public void onPurchase(com.badlogic.gdx.pay.Transaction transaction) {
                game.adsEnabled = false;
            }
        });
        assertTrue(game.adsEnabled);

        BillingService.grant(NO_ADS);
        game.registerPurchaseHandler(NO_ADS, new SpikeBallGame.PurchaseListener() {
            @Override
            public void onPurchase(com.badlogic.gdx.pay.Transaction transaction) {
                game.adsEnabled = false;
            }
        });
        assertFalse(game.adsEnabled);

        SpikeBallGame next = game(start());
        next.restorePurchases();
        next.setPurchaseListener(new SpikeBallGame.PurchaseListener() {
            @Override
            public void onPurchase(com.badlogic.gdx.pay.Transaction transaction) {
                next.adsEnabled = false;
            }
        });
        assertFalse(next.adsEnabled);
    }

    @Test
    public void signInCallsTheGamesCallback() {
        AtomicInteger signedIn = new AtomicInteger();
        game(start()).setAdCallback(signedIn::incrementAndGet);
        assertEquals(1, signedIn.get());
    }
}
