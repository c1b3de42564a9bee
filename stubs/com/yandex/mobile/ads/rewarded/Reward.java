/* Stand-in for the Yandex Mobile Ads SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.yandex.mobile.ads.rewarded;

public final class Reward {
    private final int amount;
    private final String type;

    public Reward(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }
}
