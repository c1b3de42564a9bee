/*
 * A value key for AdStore's map and for the events.
 */
package com.chartboost.heliumsdk.domain;

import java.util.Objects;

/**
 * Key of a placement: its ad type (0 interstitial, 1 rewarded, 2 banner) and its name.
 */
public class AdIdentifier {
    public final int adType;
    public final String placementName;

    public AdIdentifier(int adType, String placementName) {
        this.adType = adType;
        this.placementName = placementName;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AdIdentifier)) {
            return false;
        }
        AdIdentifier that = (AdIdentifier) other;
        // Objects.equals lets a null name match only another null name; the same name under two ad
        // types gives two distinct keys.
        return adType == that.adType && Objects.equals(placementName, that.placementName);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, as hash map keys require.
        return Objects.hash(adType, placementName);
    }

    @Override
    public String toString() {
        return placementName + " (type " + adType + ")";
    }
}
