/*
 * A GET with no body. start must have set the app id before this is built, since the constructor
 * reads it.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.HeliumSdk;

/**
 * Http GET of the SDK config for this app (ConfigCallback reads the answer).
 */
public class ConfigRequest extends ApiRequest {

    public ConfigRequest(Listener listener) {
        // The app id is appended as the last path segment.
        super(listener, baseUrl() + "/v3/config/sdk/" + HeliumSdk.getAppId(), "GET");
    }

    /**
     * Never called, since a GET has no body to fill.
     */
    @Override
    public void fillBody() {
    }
}
