package com.chartboost.heliumsdk.impl;

import java.util.HashMap;

/**
 * Settings for one partner; displayName is fixed when the object is built.
 */
public class PartnerConfig {

    public final String displayName;
    public HashMap<String, String> optionalValues;
    public final String partnerName;
    public final HashMap<String, String> settings;
    public String version;
    /**
     * Starts empty; this class never writes to it.
     */
    public final HashMap<String, String> cachedValues;

    public PartnerConfig(String partnerName2, HashMap<String, String> settings2) {
        this.partnerName = partnerName2;
        this.settings = settings2;
        this.cachedValues = new HashMap<>();
        this.optionalValues = new HashMap<>();
        this.displayName = toDisplayName(partnerName2);
    }

    /**
     * Maps a lowercase partner key to its display name, for example "unity" gives "UnityAds". An
     * unknown key gives "", and a null key throws NullPointerException from the switch.
     */
    public final String toDisplayName(String partnerName2) {
        switch (partnerName2) {
            case "adcolony":
                return "AdColony";
            case "inmobi":
                return "InMobi";
            case "ironsource":
                return "IronSource";
            case "tapjoy":
                return "Tapjoy";
            case "vungle":
                return "Vungle";
            case "admob":
                return "AdMob";
            case "fyber":
                return "Fyber";
            case "unity":
                return "UnityAds";
            case "facebook":
                return "Facebook";
            case "mintegral":
                return "Mintegral";
            case "applovin":
                return "AppLovin";
            case "chartboost":
                return "Chartboost";
            default:
                return "";
        }
    }
}
