/* Stand-in for the Google Mobile Ads (AdMob) SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.google.android.gms.ads.rewarded;

/**
 * No getAmount or getType here, unlike the AdMob RewardItem, which exposes both.
 */
public final class RewardItem {
    private final int amount;
    private final String type;

    public RewardItem(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }
}
