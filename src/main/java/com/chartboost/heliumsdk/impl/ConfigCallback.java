/*
 * Handles the SDK config response. On success it parses the JSON through the static
 * ConfigManager.parseConfig, stores the raw JSON, and reports ConfigManager.error to the manager.
 * On failure it reports a new Error that carries the response message.
 */
package com.chartboost.heliumsdk.impl;

import android.content.SharedPreferences;

import com.chartboost.heliumsdk.utils.LogController;

import org.json.JSONObject;

public class ConfigCallback implements ApiRequest.Listener{

    public final ConfigManager configManager;
    public ConfigCallback(ConfigManager configManager) {
        this.configManager = configManager;
    }

    @Override
    public void onSuccess(ApiRequest request, JSONObject response) {
        ConfigManager.parseConfig(response.toString());
        // The raw response is stored under HELIUM_CONFIG_IDENTIFIER only when
        // ConfigManager.error is null after parsing, so an invalid config never overwrites
        // the stored one.
        if (ConfigManager.error == null) {
            SharedPreferences.Editor editor = this.configManager.prefs.edit();
            editor.putString("HELIUM_CONFIG_IDENTIFIER", response.toString());
            editor.apply();
        } else {
            LogController.e("Invalid Config from server");
        }
        // Called in both branches, so the manager hears back even when the config was rejected. It
        // gets null only after a clean parse.
        configManager.notifyConfigResult(ConfigManager.error);
    }

    @Override
    public void onFailure(ApiRequest request, ApiResponse response) {

        // The failure path stores nothing, so any config saved earlier stays in place.
        this.configManager.notifyConfigResult(new Error("Config failure: "+response.message));
        LogController.e("Failed to retrieve config from server: "+response.message);

    }

}
