/* Stand-in for the Pangle SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {
    /** Whether the stand-in network has an ad to serve; a test may set it to false (no fill). */
    public static boolean fill = true;

    TTAdManager() {
    }

    public String getSdkVersion() {
        return "4.3.0.9";
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
