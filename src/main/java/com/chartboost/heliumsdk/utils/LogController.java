/*
 * Static logger shared by the whole SDK. d and i go to logcat only while debugMode is on, and e
 * always does. logErrorToServer logs the error, then queues a POST of it on the NetworkManager's
 * executor. Its only state is two static fields, read without locking.
 */
package com.chartboost.heliumsdk.utils;

import android.util.Log;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.impl.ApiRequest;
import com.chartboost.heliumsdk.impl.NetworkManager;

/**
 * The SDK's log. Debug and info lines show in debug mode only; errors always show, and
 * logErrorToServer also reports them to the backend's error event.
 */
public class LogController {
    private static final String TAG = "[Helium]";
    public static boolean debugMode;
    /**
     * Set by HeliumSdk.start; errors before it are only logged.
     */
    public static NetworkManager networkManager;

    public static void d(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }

    public static void i(String message) {
        if (debugMode) {
            Log.i(TAG, message);
        }
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void logErrorToServer(String auctionId, String tag, String action, String partner,
                                        String partnerVersion, HeliumAdError error) {
        // Logged first, so logcat has the error whether or not it is also sent.
        e(action + " failed for " + partner + ": " + error);
        // Read once into a local, so the null check and the use see the same object even if the
        // field changes in between.
        NetworkManager network = networkManager;
        if (network != null) {
            // The anonymous request captures the arguments, and its body is filled only when the
            // task runs on the executor; it is built with a null listener.
            network.executor.execute(network.new RequestTask(
                    new ApiRequest(null, ApiRequest.baseUrl() + "/v2/event/error", "POST") {
                        @Override
                        public void fillBody() {
                            put(body, "auction_id", auctionId);
                            put(body, "tag", tag);
                            put(body, "action", action);
                            put(body, "partner", partner);
                            put(body, "partner_version", partnerVersion);
                            put(body, "code", error.code);
                            put(body, "message", error.message);
                        }
                    }));
        }
    }
}
