/*
 * Stand-in for a partner ad network's proxy under Helium (the network's SDK is an ad service and
 * is not here). It starts at once, "loads" any bid it is given (a plain View for banners),
 * answering on the main thread as partner SDKs do, and shows it: shown, impression, reward for
 * rewarded ads, then closed; all through the proxy listener, so the SDK's own flow runs.
 */
package com.chartboost.heliumsdk.proxies;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.AdIdentifier;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.impl.AdsContext;
import com.chartboost.heliumsdk.impl.PartnerConfig;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PartnerNetworkProxy extends BasePartnerProxy {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> loaded = ConcurrentHashMap.newKeySet();
    public Integer gdpr;
    public boolean userConsent;
    public Boolean ccpa;

    public PartnerNetworkProxy(AdsContext context, PartnerConfig partnerConfig, PartnerProxyListener listener) {
        super(context, partnerConfig, listener, Arrays.asList(0, 1, 2));
    }

    private static String key(Bid bid) {
        return bid.adIdentifier.adType + "/" + bid.partnerPlacementName;
    }

    @Override
    public void setUp() {
        partnerConfig.version = "stand-in";
        listener.onPartnerProxySetupComplete(partnerConfig, null);
    }

    @Override
    public void setGDPR(Integer gdpr) {
        this.gdpr = gdpr;
    }

    @Override
    public void setUserConsent(boolean userConsent) {
        this.userConsent = userConsent;
    }

    @Override
    public void setCCPA(Boolean ccpa) {
        this.ccpa = ccpa;
    }

    @Override
    public void updateBidderInfo() {
        bidderInfo.put("sdk_version", partnerConfig.version);
    }

    @Override
    public void load(Bid bid) {
        main.post(() -> {
            loaded.add(key(bid));
            View view = bid.adIdentifier.adType == 2 ? new View(context.context) : null;
            listener.onPartnerProxyLoadedAd(bid, view, null);
        });
    }

    @Override
    public boolean readyToShow(Bid bid) {
        return loaded.contains(key(bid));
    }

    @Override
    public void show(Bid bid) {
        AdIdentifier adIdentifier = bid.adIdentifier;
        if (!loaded.remove(key(bid))) {
            listener.onPartnerProxyShowedAd(adIdentifier, new HeliumAdError("No ad loaded", 7));
            return;
        }
        listener.onPartnerProxyShowedAd(adIdentifier, null);
        listener.onPartnerProxyRecordedImpression(adIdentifier, null);
        if (adIdentifier.adType == 1) {
            listener.onPartnerProxyRewarded(adIdentifier, adIdentifier.placementName, null);
        }
        if (adIdentifier.adType != 2) {
            listener.onPartnerProxyClosedAd(adIdentifier, null);
        }
    }
}
