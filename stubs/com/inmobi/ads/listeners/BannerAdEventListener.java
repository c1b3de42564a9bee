/* Stand-in for the InMobi SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.inmobi.ads.listeners;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;

public abstract class BannerAdEventListener {
    public void onAdFetchSuccessful(InMobiBanner banner, AdMetaInfo info) {
    }

    public void onAdFetchFailed(InMobiBanner banner, InMobiAdRequestStatus status) {
    }

    public void onAdLoadSucceeded(InMobiBanner banner, AdMetaInfo info) {
    }

    public void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status) {
    }

    public void onAdClicked(InMobiBanner banner, Map<Object, Object> params) {
    }
}
