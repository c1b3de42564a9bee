/*
 * Starts the ad SDK and builds SpikeBallGame, with this Activity as its GameServices and a
 * BillingService. It then hands the game to libGDX's Android backend and lays a banner view over
 * the game's view. The game's ad calls go to the AdManager, whose load and show callbacks report
 * back through the GameCallback a screen handed over. Sign-in goes to SignInService and analytics
 * to AnalyticsHub. View changes are posted to the UI thread.
 */
package com.raldavik.mkenin.spikeball;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.AdLoadCallback;
import com.cleversolutions.ads.AdManager;
import com.cleversolutions.ads.AdSizeSpec;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.android.AndroidInfo;
import com.cleversolutions.basement.AnalyticsHub;
import com.cleversolutions.internal.BannerContainer;
import com.cleversolutions.internal.mediation.MediationManager;
import com.raldavik.mkenin.spikeball.standin.BillingService;
import com.raldavik.mkenin.spikeball.standin.SignInService;

import java.util.Locale;

/**
 * The app's start on a phone: libGDX's Android backend hosts SpikeBallGame, and this Activity answers
 * the game's GameServices calls with the ad SDK, the billing service and the sign-in service.
 */
public class AndroidLauncher extends AndroidApplication implements GameServices {

    /** The placement name the game gives a rewarded video of its own (SpikeBallGame.showRewardedAdFor). */
    static final String REWARD = "reward";

    AdManager ads;

    BannerContainer banner;

    final SignInService signInService = new SignInService();

    GameServices.SignInCallback signInCallback;

    /** The screen's reward callback, handed over with showBanner and showGameAd. */
    GameServices.GameCallback rewardCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Test mode comes from a resource, so a build can switch it without code changes. Only
        // banner, interstitial and rewarded ads are asked for.
        ads = AndroidInfo.builder()
                .setAppKey(getString(R.string.ads_app_key))
                .setTestMode(getResources().getBoolean(R.bool.ads_test_mode))
                .setAdTypes(AdType.Banner, AdType.Interstitial, AdType.Rewarded)
                .start(this);

        SpikeBallGame game = new SpikeBallGame(this);
        // Set before initialize, so the field is in place before the backend calls the game's
        // create.
        game.billing = new BillingService();

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;

        // initialize makes the game's view the content; the banner is added after it so that it
        // lies on top.
        initialize(game, config);
        // The banner over the game's view, at the top, where the menu keeps room for it.
        banner = new BannerContainer(this, AdSizeSpec.BANNER, (MediationManager) ads);
        addContentView(banner, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        banner.load();
    }

    @Override
    protected void onDestroy() {
        banner.release();
        super.onDestroy();
    }

    @Override
    public void setAdsEnabled(boolean enabled) {
        // The no-ads purchase ends banners and interstitials; a rewarded video stays the player's choice.
        ads.setEnabled(AdType.Banner, enabled);
        ads.setEnabled(AdType.Interstitial, enabled);
        setBannerVisible(enabled);
    }

    @Override
    public void setBannerVisible(boolean visible) {
        // Posted to the UI thread, because a View may only be changed there and the game calls
        // this from its own thread.
        runOnUiThread(() -> banner.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    @Override
    public void showBanner(GameCallback callback) {
        rewardCallback = callback;
        // The banner shows only while the SDK has banners enabled and the game's adsEnabled flag
        // is set, so after setAdsEnabled(false) this keeps it hidden. The listener is the
        // SpikeBallGame given to initialize.
        setBannerVisible(ads.isEnabled(AdType.Banner) && ((SpikeBallGame) getApplicationListener()).adsEnabled);
    }

    @Override
    public boolean showInterstitial() {
        // Returns false without showing anything when no interstitial is loaded, so the caller can
        // go on at once.
        if (!ads.isReady(AdType.Interstitial)) {
            return false;
        }
        ads.showInterstitial(this, null);
        return true;
    }

    @Override
    public boolean showInterstitial(String name) {
        // The name is not used: every named interstitial is the same ad.
        return showInterstitial();
    }

    @Override
    public void showRewardedVideo(GameCallback callback) {
        showRewarded(REWARD, callback);
    }

    @Override
    public void showRewardedVideo(String name) {
        // Uses the callback last handed over by showBanner or showGameAd. If there is none, the
        // video still plays but no reward is reported.
        showRewarded(name, rewardCallback);
    }

    /** The reward (the callback's onScore) is given only when the SDK reports the video complete. */
    void showRewarded(String name, GameCallback callback) {
        ads.showRewarded(this, new AdCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    // The reward is one unit, named after the placement; for example,
                    // showRewardedVideo(callback) gives onScore("reward", 1).
                    callback.onScore(name, 1);
                }
            }
        });
    }

    /** Loads a rewarded video; the callback's onRewardEarned tells the screen that one is ready. */
    @Override
    public void showGameAd(GameCallback callback) {
        // The callback must not be null here, since it is called directly, both at once when a
        // video is ready and from the load listener.
        rewardCallback = callback;
        if (ads.isReady(AdType.Rewarded)) {
            callback.onRewardEarned();
            return;
        }
        // The listener removes itself on the first Rewarded load, so it fires once. It ignores
        // loads of other types and stays registered after a failed load.
        ads.getLoadCallbacks().add(new AdLoadCallback() {
            @Override
            public void onAdLoaded(AdType type) {
                if (type == AdType.Rewarded) {
                    ads.getLoadCallbacks().remove(this);
                    callback.onRewardEarned();
                }
            }

            @Override
            public void onAdFailedToLoad(AdType type, String error) {
            }
        });
        ads.loadRewarded();
    }

    /** The splash is the window's launch background, behind the game's view until it is dropped. */
    @Override
    public void hideSplash() {
        runOnUiThread(() -> getWindow().setBackgroundDrawable(null));
    }

    @Override
    public void setSignInCallback(SignInCallback callback) {
        signInCallback = callback;
    }

    @Override
    public void signIn() {
        // The callback field is read when sign-in completes, not now, so a callback set afterwards
        // is still told. With none set, nothing happens.
        signInService.signIn(() -> {
            if (signInCallback != null) {
                signInCallback.onSignedIn();
            }
        });
    }

    @Override
    public void submitScore(String leaderboard, int score) {
        signInService.submitScore(leaderboard, score);
    }

    @Override
    public void logEvent(String name) {
        AnalyticsHub.INSTANCE.logEvent(name, new Bundle());
    }

    @Override
    public void trackEvent(String category, String action, String label) {
        Bundle data = new Bundle();
        data.putString("action", action);
        data.putString("label", label);
        AnalyticsHub.INSTANCE.logEvent(category, data);
    }

    @Override
    public void sendAnalytics(String event) {
        AnalyticsHub.INSTANCE.logEvent(event, new Bundle());
    }

    @Override
    public void reportError(Exception exception) {
        Log.e("SpikeBall", "game error", exception);
        Bundle data = new Bundle();
        // String.valueOf gives the exception's class and message, or "null" for a null exception.
        data.putString("msg", String.valueOf(exception));
        AnalyticsHub.INSTANCE.logEvent("error", data);
    }

    @Override
    public String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
