/*
 * Parses the server config into process-wide static settings and per-partner settings, and each
 * instance tracks whether config loading has succeeded. parseConfig reads the plain top-level
 * values first. It then decrypts the partner block with the app signature and builds one
 * PartnerConfig per partner key. The statics are written in its finally block, so they change even
 * when parsing fails. notifyConfigResult announces each outcome on the event bus until a success
 * is recorded.
 */
package com.chartboost.heliumsdk.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.utils.CipherUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Global SDK config, filled in by parseConfig. Every timeout defaults to 20 and the log level to
 * 0.
 * An instance holds the stored config and reports the result of config loading.
 */
public class ConfigManager {

    /**
     * Rebuilt empty at the start of every parseConfig call; after a failure it keeps whatever
     * partners were added before the error.
     */
    public static ArrayList<PartnerConfig> partnerConfigs;
    public static int logLevel;
    public static int cacheTimeout = 20;
    public static int startTimeout = 20;
    public static int nonProgBatchTimeout = 20;
    public static String testId;
    /**
     * The company_id of the placements config (AuctionManager.parseConfig).
     */
    public static String companyId;
    public static Error error;
    public static String configInfo;
    public static Boolean shouldSortBids;
    /**
     * The chained assignment starts both flags at TRUE.
     */
    public static Boolean shouldNotifyLoads = shouldSortBids = Boolean.TRUE;
    public static String country = "UNKNOWN";

    /**
     * Each local starts at its default and takes its value as soon as it is read, so an exception
     * keeps the values read before it. For example, valid JSON without partners_hash still applies
     * its cache_timeout, sets the error and leaves partnerConfigs empty. Unparseable JSON leaves
     * every static at its default.
     */
    public static void parseConfig(String configResponse) {
        String topLevelCountry = "UNKNOWN";
        ConfigManager.partnerConfigs = new ArrayList<>();
        String topLevelTestId = null;
        error = null;
        boolean topLevelShouldNotifyLoads = true;
        int topLevelCacheTimeout = 20;
        int topLevelStartTimeout = 20;
        int topLevelBatchTimeout = 20;
        int topLevelLogLevel = 0;
        boolean topLevelShouldSortBids = true;
        try {
            JSONObject config = new JSONObject(configResponse);
            topLevelCacheTimeout = config.optInt("cache_timeout", 20);
            topLevelStartTimeout = config.optInt("start_timeout", 20);
            topLevelBatchTimeout = config.optInt("non_prog_batch_timeout", 20);
            topLevelLogLevel = config.optInt("logging_level", 0);
            config.optBoolean("cache_mediated_placements", false);
            topLevelShouldSortBids = config.optBoolean("should_sort_bids", true);
            topLevelShouldNotifyLoads = config.optBoolean("should_notify_loads", true);
            // optString returns an empty string when the key is absent, so a valid config without
            // country sets country to empty rather than UNKNOWN; internal_test_id behaves the same
            // way.
            topLevelCountry = config.optString("country");
            topLevelTestId = config.optString("internal_test_id");
            // Without an app signature no partner settings are read and the error is set, but the
            // top-level values still apply.
            if (HeliumSdk.getAppSignature() == null) {
                error = new Error("App Signature missing");
            } else {
                // getString throws when either field is missing, which lands in the catch with the
                // invalid-config error.
                String partnersHash = config.getString("partners_hash");
                String iv = config.getString("iv");
                // Partner settings arrive encrypted with the first 32 characters of the app signature
                JSONObject partnerConfigObject = new JSONObject(CipherUtils.decrypt(HeliumSdk.getAppSignature().substring(0, 32), partnersHash, iv));
                JSONArray partnerKeys = partnerConfigObject.names();
                if (partnerKeys != null) {
                    for (int i = 0; i < partnerKeys.length(); i++) {
                        String partnerName = partnerKeys.getString(i);
                        JSONObject partnerSettings = partnerConfigObject.getJSONObject(partnerName);
                        JSONArray settingKeys = partnerSettings.names();
                        // A fresh map per partner, so no two PartnerConfigs share a settings map.
                        HashMap<String, String> settings = new HashMap<>();
                        if (settingKeys != null) {
                            for (int j = 0; j < settingKeys.length(); j++) {
                                String key = settingKeys.getString(j);
                                settings.put(key, partnerSettings.getString(key));
                            }
                        }
                        PartnerConfig partnerConfig = new PartnerConfig(partnerName, settings);
                        ConfigManager.partnerConfigs.add(partnerConfig);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the block sets this error, such as a signature shorter than 32
            // characters or a decrypt or JSON error.
            error = new Error("Invalid Config Response");
        } finally {
            // Runs on success and failure alike and publishes all the locals together.
            cacheTimeout = topLevelCacheTimeout;
            startTimeout = topLevelStartTimeout;
            nonProgBatchTimeout = topLevelBatchTimeout;
            logLevel = topLevelLogLevel;
            ConfigManager.shouldSortBids = topLevelShouldSortBids;
            shouldNotifyLoads = topLevelShouldNotifyLoads;
            country = topLevelCountry;
            ConfigManager.testId = topLevelTestId;
        }
    }

    /**
     * Only ever goes from false to true, on the first error-free result.
     */
    public final AtomicBoolean configLoaded = new AtomicBoolean(false);
    public final SharedPreferences prefs;
    public final NetworkManager taskRunner;

    public ConfigManager(Context context, NetworkManager taskRunner) {
        this.taskRunner = taskRunner;
        this.prefs = context.getSharedPreferences("HELIUM_CONFIG_IDENTIFIER", Context.MODE_PRIVATE);
    }

    /**
     * Posts a ConfigReadyEvent unless the config was already loaded successfully.
     * The config is marked as loaded when there is no error.
     *
     * @param error - any error caused by config loading
     */
    public final void notifyConfigResult(Error error) {
        // After a success, every later call posts nothing, whatever its error. Each failure before
        // that posts again, and the event itself carries no error.
        if (!configLoaded.get()) {
            if (error == null) {
                configLoaded.set(true);
            }
            EventBus.getDefault().post(new ConfigReadyEvent());
        }
    }

}
