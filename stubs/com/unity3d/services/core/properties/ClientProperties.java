/* Stand-in for the Unity Ads SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.unity3d.services.core.properties;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class ClientProperties {
    private static WeakReference<Activity> activity = new WeakReference<>(null);

    public static void setActivity(Activity value) {
        activity = new WeakReference<>(value);
    }
}
