/*
 * The callbacks an interstitial placement reports to, each with its placement name;
 * didReceiveWinningBid gets the auction-id, partner-id and price map.
 */
package com.chartboost.heliumsdk.ad;

import java.util.HashMap;

/**
 * Callbacks of a HeliumInterstitialAd; a null error means success.
 */
public interface HeliumInterstitialAdListener {
    void didCache(String placementName, HeliumAdError error);

    void didShow(String placementName, HeliumAdError error);

    void didClose(String placementName, HeliumAdError error);

    void didReceiveWinningBid(String placementName, HashMap<String, String> bidInfo);
}
