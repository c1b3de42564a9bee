/*
 * A mutable record of one placement's load: its key, the HeliumAd object, the load id, the state
 * code and the auction's bids.
 */
package com.chartboost.heliumsdk.domain;

import com.chartboost.heliumsdk.ad.HeliumAd;

/**
 * The stored state of one placement. States: 0 idle, 1 loading, 2 bid received, 3 cached,
 * 4 showing, 5 shown, 6 cached but not ready.
 */
public class Ad {
    private static final String[] STATE_NAMES = {
            "idle", "loading", "bid received", "cached", "showing", "shown", "cached not ready"};

    public final AdIdentifier adIdentifier;
    public HeliumAd heliumAd;
    public String loadId;
    public int state;
    public Bids bids;

    public Ad(HeliumAd heliumAd) {
        this.heliumAd = heliumAd;
        // The key is fixed from the first HeliumAd, so replacing heliumAd later does not change
        // the entry's key.
        this.adIdentifier = new AdIdentifier(heliumAd.getAdType(), heliumAd.getPlacementName());
    }

    public String getStateName() {
        // Codes outside the table give "unknown": state 6 reads "cached not ready", while 7 or -1
        // read "unknown".
        return state >= 0 && state < STATE_NAMES.length ? STATE_NAMES[state] : "unknown";
    }
}
