package com.chartboost.heliumsdk.impl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the stored config and reports the result of config loading.
 */
public class ConfigManager2 {

    public final AtomicBoolean configLoaded = new AtomicBoolean(false);
    public final SharedPreferences prefs;
    public final NetworkManager taskRunner;

    public ConfigManager2(Context context, NetworkManager taskRunner) {
        this.taskRunner = taskRunner;
        // The preferences file shares its name with the key ConfigCallback writes the raw config
        // under.
        this.prefs = context.getSharedPreferences("HELIUM_CONFIG_IDENTIFIER", Context.MODE_PRIVATE);
    }

    /**
     * Posts a ConfigReadyEvent unless the config was already loaded successfully.
     * The config is marked as loaded when there is no error.
     *
     * @param error - any error caused by config loading
     */
    public final void notifyConfigResult(Error error) {
        // Once a load succeeds, later results are dropped. A failure leaves the flag unset, so a
        // later success still posts.
        if (!configLoaded.get()) {
            if (error == null) {
                configLoaded.set(true);
            }
            // This is posted on failure too, and the event carries no error.
            EventBus.getDefault().post(new ConfigReadyEvent());
        }
    }

}
