/*
 * Maps an AdMob LoadAdError onto the agent's load failure.
 */
package com.cleversolutions.adapters.admob;

import com.cleversolutions.ads.mediation.InterstitialAgent;
import com.google.android.gms.ads.LoadAdError;

/**
 * Load error reporting shared by the AdMob agents: code 3 is no fill.
 */
final class AdMobErrors {
    private AdMobErrors() {
    }

    static void reportLoadError(InterstitialAgent agent, LoadAdError error) {
        // Any code other than 3 passes the SDK's own message through unchanged.
        agent.onAdFailedToLoad(error.getCode() == 3 ? "No Fill" : error.getMessage());
    }
}
