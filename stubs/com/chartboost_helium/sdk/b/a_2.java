/* Stand-in for the classic Chartboost (its obfuscated names, as the adapters call them) SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.chartboost_helium.sdk.b;

/** Banner sizes. */
public enum a_2 {
    STANDARD(320, 50), MEDIUM(300, 250), LEADERBOARD(728, 90);

    public final int width;
    public final int height;

    a_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
