/*
 * Listener for each load report request sent by AdManager.doLoadAd; it keeps the AdManager it is
 * given, and both callbacks leave the response unused.
 */
package com.chartboost.heliumsdk.impl;

import org.json.JSONObject;

public class AttemptReportListener implements ApiRequest.Listener {

    public final AdManager adManager;

    public AttemptReportListener(final AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onSuccess(ApiRequest apiRequest, JSONObject response) {
    }

    @Override
    public void onFailure(ApiRequest apiRequest, ApiResponse response) {
    }

}
