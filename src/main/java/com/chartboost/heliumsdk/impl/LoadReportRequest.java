/*
 * Builds the load event request: the constructor keeps the placement, its type, the load id and
 * the state name, and fillBody copies them into the POST body along with the app id. The fields
 * are final, so one request reports exactly one state.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.HeliumSdk;

/**
 * POST of a load event: which placement loads, and the state its ad was in.
 */
public class LoadReportRequest extends ApiRequest {
    public final String placementName;
    public final String placementType;
    public final String loadId;
    public final String stateName;

    public LoadReportRequest(String placementName, String placementType, String loadId, String stateName,
                             Listener listener) {
        super(listener, baseUrl() + "/v2/event/load", "POST");
        this.placementName = placementName;
        this.placementType = placementType;
        this.loadId = loadId;
        this.stateName = stateName;
    }

    @Override
    public void fillBody() {
        // The app id is read when the body is filled, not when the request is built, so it is
        // whatever HeliumSdk holds at that moment.
        put(body, "app_id", HeliumSdk.getAppId());
        put(body, "helium_placement", placementName);
        put(body, "placement_type", placementType);
        put(body, "load_id", loadId);
        put(body, "state", stateName);
    }
}
