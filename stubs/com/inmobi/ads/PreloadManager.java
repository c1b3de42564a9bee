/* Stand-in for the InMobi SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.inmobi.ads;

/** Bidding in two steps: preload fetches the ad and its bid, load then makes it ready. */
public interface PreloadManager {
    void preload();

    void load();
}
