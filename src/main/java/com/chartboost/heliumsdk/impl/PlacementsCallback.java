/*
 * Feeds placement config replies into AuctionManager.parseConfig while holding the
 * mediatedPlacements lock. On failure it falls back to the JSON that parseConfig last saved in
 * preferences, which rebuilds the line items from the last stored config. If nothing is stored, or
 * the stored text does not parse, only an error is logged.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.utils.LogController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for placement config responses
 */
public class PlacementsCallback implements ApiRequest.Listener {

    public final AuctionManager owner;

    public PlacementsCallback(AuctionManager owner) {
        this.owner = owner;

    }

    @Override
    public void onSuccess(ApiRequest request, JSONObject response) {
        // Locking the synchronizedList wrapper takes the same lock its own methods use. This keeps
        // parseConfig's clear and re-adds from interleaving with other locked access to the list.
        synchronized (owner.mediatedPlacements) {
            AuctionManager.parseConfig(owner, response);
        }
    }

    @Override
    public void onFailure(ApiRequest request, ApiResponse response) {
        String jsonConfig = owner.prefs.getString("HELIUM_PLACEMENTS_IDENTIFIER", null);
        if (jsonConfig != null) {
            try {
                JSONObject config = new JSONObject(jsonConfig);
                synchronized (owner.mediatedPlacements) {
                    // parseConfig also writes this same JSON back under
                    // HELIUM_PLACEMENTS_IDENTIFIER, so the stored value is left unchanged.
                    AuctionManager.parseConfig(owner, config);
                }
                LogController.e("Failed to retrieve placement config but last known good config was found");
            } catch (JSONException ex) {
                LogController.e("Failed to retrieve placement config and no last known good " +
                        "found. Error : " + response.message);
            }
        } else {
            LogController.e("Failed to retrieve placement config and no last known good " +
                    "found. Error : " + response.message);
        }
    }

}
