/* Stand-in for the AdColony SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.adcolony.sdk;

public final class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    /**
     * Here an ad expires only once it is shown or destroyed; the SDK's ads also expire with time.
     */
    public boolean isExpired() {
        return shown;
    }

    /** Shows the ad through: opened, rewarded, closed; false when it was shown already. */
    public boolean show() {
        if (shown) return false;
        shown = true;
        AdColony.main.post(() -> {
            listener.onOpened(this);
            AdColonyRewardListener reward = AdColony.getRewardListener();
            if (reward != null) reward.onReward(new AdColonyReward(zoneId, true));
            listener.onClosed(this);
        });
        return true;
    }

    public boolean destroy() {
        shown = true;
        return true;
    }
}
