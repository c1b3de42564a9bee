/*
 * Built per load with the placement key, load id, banner size, shown count and the partners that
 * may bid. At send time, fillBody writes these together with the app id, package name and
 * advertising id. The listener receives the JSON that Bids parses.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.domain.AdIdentifier;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * POST of the auction for one placement: the partners that can bid, with their bidder info. The
 * answer is the ranked bids (see Bids).
 */
public class AuctionTask extends ApiRequest {
    public final AdIdentifier adIdentifier;
    public final String loadId;
    public final HeliumBannerAd.Size size;
    public final Integer shownCount;
    public final ArrayList<BasePartnerProxy> partners;
    public final AdsContext adsContext;

    public AuctionTask(AdIdentifier adIdentifier, String loadId, HeliumBannerAd.Size size, Integer shownCount,
                       Listener listener, ArrayList<BasePartnerProxy> partners, AdsContext adsContext) {
        super(listener, baseUrl() + "/v3/auctions", "POST");
        this.adIdentifier = adIdentifier;
        this.loadId = loadId;
        this.size = size;
        this.shownCount = shownCount;
        this.partners = partners;
        this.adsContext = adsContext;
    }

    @Override
    public void fillBody() {
        put(body, "app_id", HeliumSdk.getAppId());
        put(body, "bundle", adsContext.context.getPackageName());
        put(body, "ifa", getAdvertisingId());
        put(body, "helium_placement", adIdentifier.placementName);
        // Any type other than 0 and 1 is sent as banner.
        put(body, "placement_type", adIdentifier.adType == 0 ? "interstitial" : adIdentifier.adType == 1 ? "rewarded" : "banner");
        put(body, "load_id", loadId);
        // A null shown count removes the key, since org.json drops null values.
        put(body, "shown_count", shownCount);
        // Only banners carry a size; a size other than MEDIUM or LEADERBOARD is sent as the
        // standard size.
        if (size != null) {
            // IAB sizes in dp: 320x50, 300x250, 728x90.
            put(body, "banner_size", size == HeliumBannerAd.Size.MEDIUM ? "300x250"
                    : size == HeliumBannerAd.Size.LEADERBOARD ? "728x90" : "320x50");
        }
        JSONArray bidders = new JSONArray();
        for (BasePartnerProxy proxy : partners) {
            // Each bidder entry is the proxy's bidderInfo with partner and version added, one
            // entry per proxy in list order.
            JSONObject bidder = new JSONObject(proxy.bidderInfo);
            put(bidder, "partner", proxy.partnerConfig.partnerName);
            put(bidder, "version", proxy.partnerConfig.version);
            bidders.put(bidder);
        }
        put(body, "bidders", bidders);
    }
}
