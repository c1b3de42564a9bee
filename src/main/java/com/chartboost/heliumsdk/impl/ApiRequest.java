/*
 * Base of the backend calls. The constructor fixes the URL, the method and the listener, and a
 * POST gets an empty JSON body. NetworkManager calls prepare before sending, which has the
 * subclass write the body through put. It then hands the result to responseListener's deliver: a
 * success comes with the JSON answer, a failure with an ApiResponse.
 */
package com.chartboost.heliumsdk.impl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the backend that NetworkManager runs. A POST request sends the body that
 * fillBody writes; the outcome goes to the listener.
 */
public abstract class ApiRequest {

    public interface Listener {
        void onSuccess(ApiRequest request, JSONObject response);

        void onFailure(ApiRequest request, ApiResponse response);
    }

    /**
     * Hands NetworkManager's outcome to the request's listener, if it has one.
     */
    public static class ResponseListener {
        public final Listener listener;

        public ResponseListener(Listener listener) {
            this.listener = listener;
        }

        public void deliver(ApiRequest request, JSONObject response) {
            // A request made with a null listener still runs; its outcome is dropped.
            if (listener != null) {
                listener.onSuccess(request, response);
            }
        }

        public void deliver(ApiRequest request, ApiResponse response) {
            if (listener != null) {
                listener.onFailure(request, response);
            }
        }
    }

    public final String url;
    public final String method;
    public final JSONObject body;
    public final ResponseListener responseListener;

    public ApiRequest(Listener listener, String url, String method) {
        this.responseListener = new ResponseListener(listener);
        this.url = url;
        this.method = method;
        // Any method other than POST gets no body, so prepare never calls its fillBody.
        this.body = "POST".equals(method) ? new JSONObject() : null;
    }

    /**
     * The start of every backend URL: the system property helium.base.url, by default this
     * machine.
     */
    public static String baseUrl() {
        return System.getProperty("helium.base.url", "http://127.0.0.1:8080");
    }

    public abstract void fillBody();

    /**
     * Called by NetworkManager just before the request is sent.
     */
    public void prepare() {
        // The body is filled at send time rather than in the constructor, so values read from
        // HeliumSdk are current when the request leaves.
        if (body != null) {
            fillBody();
        }
    }

    public void put(JSONObject object, String key, Object value) {
        // JSONException is swallowed, so a value org.json refuses, such as a NaN number, is left
        // out of the body; a null value removes the key.
        try {
            object.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    /**
     * The advertising id; no advertising-id service runs here, so it is the zero id that a device
     * with ad tracking limited gives.
     */
    public String getAdvertisingId() {
        return "00000000-0000-0000-0000-000000000000";
    }
}
