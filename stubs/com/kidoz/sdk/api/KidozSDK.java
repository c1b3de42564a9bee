/* Stand-in for the Kidoz (its obfuscated names, as the adapters call them) SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.kidoz.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kidoz.sdk.api.general.d_2;

import org.greenrobot.eventbus.EventBus;

public final class KidozSDK {
    /** Whether the stand-in network has an ad to serve; a test may set it to false (no fill). */
    public static boolean fill = true;
    private static boolean initialised;
    private static boolean logging;

    public static String getSDKVersion() {
        return "8.9.7";
    }

    public static void setLoggingEnabled(boolean enabled) {
        logging = enabled;
    }

    public static boolean isInitialised() {
        return initialised;
    }

    /** Validates the publisher id (digits) and token, then posts the result event on the main thread. */
    public static void initialize(Activity activity, String publisherId, String token) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean valid = publisherId != null && publisherId.matches("[0-9]+") && token != null && !token.isEmpty();
            initialised = valid;
            EventBus.getDefault().post(new d_2(valid ? 1 : 3));
        });
    }
}
