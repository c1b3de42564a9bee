/* Stand-in for the Tapjoy SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public final class Tapjoy {
    /** Whether the stand-in network has an ad to serve; a test may set it to false (no fill). */
    public static boolean fill = true;
    private static boolean connected;
    private static WeakReference<Activity> activity = new WeakReference<>(null);

    public static String getVersion() {
        // This is a fixed string, whereas the real call gives the SDK's own version.
        return "12.10.0";
    }

    public static boolean connect(Context context, String sdkKey, TJConnectListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Any non-empty key connects, with none of the server check the real SDK makes.
            connected = sdkKey != null && !sdkKey.isEmpty();
            if (connected) listener.onConnectSuccess();
            else listener.onConnectFailure();
        });
        return true;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return name == null || name.isEmpty() ? null : new TJPlacement(name, listener);
    }

    public static void setActivity(Activity value) {
        activity = new WeakReference<>(value);
    }
}
