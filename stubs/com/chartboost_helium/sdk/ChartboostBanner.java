/* Stand-in for the classic Chartboost (its obfuscated names, as the adapters call them) SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.chartboost_helium.sdk;

import android.content.Context;
import android.widget.FrameLayout;

import com.chartboost_helium.sdk.b.a_2;
import com.chartboost_helium.sdk.h.c_2;
import com.chartboost_helium.sdk.h.d_2;
import com.chartboost_helium.sdk.h.i;

public class ChartboostBanner extends FrameLayout {
    private final String location;
    private final a_2 size;
    private e_2 listener;
    private boolean autoRefresh = true;
    private boolean cached;

    public ChartboostBanner(Context context, String location, a_2 size, e_2 listener) {
        super(context);
        this.location = location;
        this.size = size;
        this.listener = listener;
    }

    public void setAutomaticallyRefreshesContent(boolean enabled) {
        autoRefresh = enabled;
    }

    public void setListener(e_2 listener) {
        this.listener = listener;
    }

    /** Has a cached banner. */
    public boolean e() {
        return cached;
    }

    /** Caches a banner. */
    public void b() {
        com.chartboost_helium.sdk.c_2.main.post(() -> {
            if (listener == null) return;
            if (!com.chartboost_helium.sdk.c_2.isStarted()) {
                listener.onAdCached(new d_2(location), new c_2(c_2.a_2.SESSION_NOT_STARTED));
            } else if (!com.chartboost_helium.sdk.c_2.fill) {
                listener.onAdCached(new d_2(location), new c_2(c_2.a_2.NO_AD_FOUND));
            } else {
                cached = true;
                listener.onAdCached(new d_2(location), null);
            }
        });
    }

    /** Shows the cached banner. */
    public void g() {
        com.chartboost_helium.sdk.c_2.main.post(() -> {
            if (listener == null) return;
            if (cached) {
                cached = false;
                listener.onAdShown(new i(location), null);
            } else {
                listener.onAdShown(null, new com.chartboost_helium.sdk.h.h(com.chartboost_helium.sdk.h.h.a_2.NO_CACHED_AD));
            }
        });
    }
}
