/*
 * The callbacks a banner placement reports to. didReceiveWinningBid gets the map that
 * Bids.getBidInfo builds, with auction-id, partner-id and price.
 */
package com.chartboost.heliumsdk.ad;

import java.util.HashMap;

/**
 * Callbacks of a HeliumBannerAd; a null error means success.
 */
public interface HeliumBannerAdListener {
    void didCache(String placementName, HeliumAdError error);

    void didShow(String placementName, HeliumAdError error);

    void didClose(String placementName, HeliumAdError error);

    void didReceiveWinningBid(String placementName, HashMap<String, String> bidInfo);
}
