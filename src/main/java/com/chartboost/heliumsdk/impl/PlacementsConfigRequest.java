package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.HeliumSdk;

/**
 * Http GET of the placements config for this app
 */
public class PlacementsConfigRequest extends ApiRequest {

    public static final String CONFIG_PATH = "/v3/config/placements";

    public PlacementsConfigRequest(Listener listener) {
        // The app id is appended as the last path segment.
        super(listener, baseUrl() + CONFIG_PATH + "/" + HeliumSdk.getAppId(), "GET");
    }

    @Override
    public void fillBody() {

    }
}
