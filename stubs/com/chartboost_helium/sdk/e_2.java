/* Stand-in for the classic Chartboost (its obfuscated names, as the adapters call them) SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.chartboost_helium.sdk;

import com.chartboost_helium.sdk.h.c_2;
import com.chartboost_helium.sdk.h.d_2;
import com.chartboost_helium.sdk.h.f;
import com.chartboost_helium.sdk.h.h;
import com.chartboost_helium.sdk.h.i;

/** Banner listener. */
public interface e_2 {
    void onAdCached(d_2 event, c_2 error);

    void onAdShown(i event, h error);

    void onAdClicked(f event, com.chartboost_helium.sdk.h.e_2 error);
}
