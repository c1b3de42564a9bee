/*
 * Listener for the completion request queued by AdManager.onHeliumAdLoaded; it stores that
 * AdManager, and both callbacks leave the response unused.
 */
package com.chartboost.heliumsdk.impl;

import org.json.JSONObject;

public class RankedListListener implements ApiRequest.Listener {

    public final AdManager adManager;

    public RankedListListener(final AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onSuccess(ApiRequest apiRequest, JSONObject response) {
    }

    @Override
    public void onFailure(ApiRequest apiRequest, ApiResponse response) {
    }

}
