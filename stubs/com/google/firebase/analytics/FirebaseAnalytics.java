/* Stand-in for Firebase Analytics (an outside analytics service): only the members the ad SDK's FirebaseAnalyticsWrapper calls; each event is written to the log with its data, sent nowhere. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Any event name is logged, while Firebase Analytics drops events whose names break its
        // rules.
        Log.i("FirebaseAnalytics", name + " " + params);
    }
}
