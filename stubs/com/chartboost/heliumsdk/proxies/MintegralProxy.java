/*
 * Stand-in for the Mintegral network's proxy under Helium (see PartnerNetworkProxy). Its partner
 * placements are "placement id:ad unit id".
 */
package com.chartboost.heliumsdk.proxies;

import com.chartboost.heliumsdk.impl.AdsContext;
import com.chartboost.heliumsdk.impl.PartnerConfig;

public class MintegralProxy extends PartnerNetworkProxy {

    public MintegralProxy(AdsContext context, PartnerConfig partnerConfig, PartnerProxyListener listener) {
        super(context, partnerConfig, listener);
    }

    @Override
    public String extractPartnerPlacementName(String adUnitId) {
        return adUnitId.split(":", 2)[0];
    }

    public String extractPartnerAdUnitId(String adUnitId) {
        String[] parts = adUnitId.split(":", 2);
        return parts.length > 1 ? parts[1] : "";
    }
}
