/*
 * Lets the shared game code reach platform features without depending on Android. Each method is a
 * request the game makes, and results come back through GameCallback and SignInCallback.
 */
package com.raldavik.mkenin.spikeball;

/**
 * The platform's services (ads, sign-in, scores, analytics) that SpikeBallGame calls. The Android
 * start implements it; the desktop start passes null and the game then skips these calls.
 */
public interface GameServices {

    /** Results of a rewarded video: an ad became ready, or the reward was earned. */
    abstract class GameCallback {
        /**
         * Does nothing by default, so a screen that only needs the reward overrides onScore alone.
         */
        public void onRewardEarned() {
        }

        public abstract void onScore(String type, int amount);
    }

    /** Called once the player has signed in. */
    interface SignInCallback {
        void onSignedIn();
    }

    void setAdsEnabled(boolean enabled);

    void setBannerVisible(boolean visible);

    void showBanner(GameCallback callback);

    /**
     * Tells whether an ad was shown; on Android it is false when none is loaded.
     */
    boolean showInterstitial();

    boolean showInterstitial(String name);

    void showRewardedVideo(GameCallback callback);

    void showRewardedVideo(String name);

    void showGameAd(GameCallback callback);

    void hideSplash();

    void setSignInCallback(SignInCallback callback);

    void signIn();

    void submitScore(String leaderboard, int score);

    void logEvent(String name);

    void trackEvent(String category, String action, String label);

    void sendAnalytics(String event);

    void reportError(Exception exception);

    String getSystemLanguage();
}
