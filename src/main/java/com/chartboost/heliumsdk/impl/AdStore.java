/*
 * Holds one Ad per AdIdentifier in a concurrent map, so threads can read and write entries without
 * a lock.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.domain.Ad;
import com.chartboost.heliumsdk.domain.AdIdentifier;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The placements' ads, one per ad type and placement name.
 */
public class AdStore {
    /**
     * ConcurrentHashMap refuses null keys and values.
     */
    public final Map<AdIdentifier, Ad> ads = new ConcurrentHashMap<>();

    public Ad find(AdIdentifier adIdentifier) {
        return ads.get(adIdentifier);
    }

    /**
     * An unknown key is ignored, so a state change for a removed ad has no effect.
     */
    public void setState(AdIdentifier adIdentifier, int state) {
        Ad ad = ads.get(adIdentifier);
        if (ad != null) {
            ad.state = state;
        }
    }

    public void remove(AdIdentifier adIdentifier) {
        ads.remove(adIdentifier);
    }
}
