/*
 * Holds one partner's name, its settings from the server config, and empty maps for cached and
 * optional values. The display name is derived once, at construction.
 */
package com.chartboost.heliumsdk.impl;

import java.util.HashMap;

public class PartnerConfig {

    public final String displayName;
    public HashMap<String, String> optionalValues;
    public final String partnerName;
    public final HashMap<String, String> settings;
    /**
     * Not set by the constructor, so it stays null until something assigns it.
     */
    public String version;
    public final HashMap<String, String> cachedValues;

    public PartnerConfig(String partnerName, HashMap<String, String> settings) {
        this.partnerName = partnerName;
        this.settings = settings;
        this.cachedValues = new HashMap<>();
        this.optionalValues = new HashMap<>();
        this.displayName = toDisplayName(partnerName);
    }

    /**
     * Maps the twelve known lowercase keys to display names; any other key, including a
     * differently cased one, gives an empty string. A null name throws NullPointerException, as
     * any string switch on null does.
     */
    public final String toDisplayName(String partnerName) {
        switch (partnerName) {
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
