/* Stand-in for the Yandex Mobile Ads SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.yandex.mobile.ads.banner;

public final class AdSize {
    private final int width;
    private final int height;
    private final boolean flexible;

    public AdSize(int width, int height) {
        this(width, height, false);
    }

    private AdSize(int width, int height, boolean flexible) {
        this.width = width;
        this.height = height;
        this.flexible = flexible;
    }

    public static AdSize flexibleSize(int width, int height) {
        return new AdSize(width, height, true);
    }
}
