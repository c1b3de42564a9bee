/*
 * Runs a server-side bid for an AdColony zone. requestBid builds a JSON bid request by string
 * concatenation from device info, adapter signals and app IDs, and passes it to sendRequest with
 * an endpoint read from a system property. onSuccess parses the reply and either reports a no-bid
 * error or hands the reply on to the base class. createAgent then wraps the bid's adm markup in a
 * banner or full-screen agent chosen by ad type. The secure flag is settled once, in the
 * constructor, from the platform's network security policy.
 */
package com.cleversolutions.adapters.adcolony;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import com.adcolony.sdk.AdColony;
import com.cleversolutions.adapters.AdColonyAdapter;
import com.cleversolutions.ads.AdSettings;
import com.cleversolutions.ads.AdSizeSpec;
import com.cleversolutions.ads.bidding.BidError;
import com.cleversolutions.ads.bidding.BiddingAgent;
import com.cleversolutions.ads.mediation.AdRequestData;
import com.cleversolutions.ads.mediation.InterstitialAgent;

import java.util.Locale;
import java.util.UUID;

import kotlin.NoWhenBranchMatchedException;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdColonyBidding extends BiddingAgent {
    private final AdColonyAdapter adapter;
    private final AdSizeSpec adSize;
    private final String zoneId;
    /**
     * Written into the impression's secure field and fixed for the life of the instance by the
     * constructor.
     */
    private final int secure;

    public AdColonyBidding(int adType, AdRequestData data, String zoneId, AdColonyAdapter adapter, AdSizeSpec adSize) {
        super(adType, data, true);
        this.zoneId = zoneId;
        this.adapter = adapter;
        this.adSize = adSize;
        // Stays 0 below API 23 or when the policy lookup throws. It becomes 1 only when cleartext
        // traffic is reported as not permitted.
        int netSecurity = 0;
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted()) {
                    netSecurity = 1;
                }
            }
        } catch (Throwable th) {
            // Treated as permitted
        }
        this.secure = netSecurity;
    }

    @Override
    public void onSuccess(JSONObject json) {
        // parseBid fills the bid price from the response, so a null price afterwards means the
        // reply held no usable bid.
        parseBid(json);
        // No bids case
        if (getBidPrice() == null) {
            // Reported as a 204 error, with the raw JSON attached and with the response's nbr
            // value (0 when absent, as optInt gives) passed through deviceInfo.getNoBidCode.
            onBidFailed(new BidError(204,
                    deviceInfo.getNoBidCode(json.optInt("nbr")),
                    json));
        } else {
            super.onSuccess(json);
        }
    }

    @Override
    public void requestBid(Context context, int testMode, AdSettings adSettings,
                         String floorPrice) throws JSONException {
        // An empty IP address ends the request before any request ID is made or anything is sent,
        // and is reported as a bid failure.
        if (deviceInfo.getIpAddress().length() == 0) {
            onBidFailed(new BidError("Ip Address can not be null -- GDPR Consent opt-out may cause this"));
            return;
        }

        // A fresh UUID for each request; the same value serves as the request id and as the only
        // impression's id.
        String requestId = UUID.randomUUID().toString();
        setRequestId(requestId);

        String packageName = context.getPackageName();
        boolean coppa = adSettings.getCoppa() == 1;
        int connectionType = deviceInfo.getConnectionType(context);
        String osLanguage = Locale.getDefault().getLanguage();
        Point screenSize = deviceInfo.getScreenSize(context);
        JSONObject deviceUser = deviceInfo.getUser();
        String sdkVersion = AdColony.getSDKVersion();

        // Every field is followed by a comma except the last one in each object. getAppExtraFields
        // and getRequestFields are spliced between fields, so they must be empty or end with their
        // own trailing comma.
        StringBuilder request = new StringBuilder(2048);
        request.append("{\"id\":\"").append(getRequestId()).append("\",");
        // Impressions
        request.append("\"imp\":[{");
        request.append("\"id\":\"").append(getRequestId()).append("\",");
        // floorPrice goes in as given and without quotes, so the caller must pass text that reads
        // as a JSON number, such as 0.5.
        request.append("\"bidfloor\":").append(floorPrice).append(",");
        request.append("\"bidfloorcur\":\"USD\",");
        // Without an adSize the impression is video sized to the screen; otherwise the height
        // picks a banner size.
        Integer bannerSize = adSize != null ? adSize.getHeight() : null;
        if (bannerSize == null) { // Interstitial and Rewarded
            request.append("\"video\": {");
            request.append("\"w\":").append(screenSize.x).append(",");
            request.append("\"h\":").append(screenSize.y).append(",");
            request.append("\"battr\":[],");
            request.append("\"mimes\":[\"video/mp4\"],");
            request.append("\"minduration\":5,");
            request.append("\"maxduration\":60,");
            request.append("\"linearity\":1}").append(",");
        } else { // Map banner size to the banner object in request
            // Heights round down to the largest supported size: 250 or more gives 300x250, 90 to
            // 249 gives 728x90 (a height of 100 lands here), 50 to 89 gives 320x50, and anything
            // under 50 fails without sending.
            if (bannerSize > 249) {
                request.append("\"banner\": {\"h\":250,\"w\":300,");
            } else if (bannerSize > 89) {
                request.append("\"banner\": {\"h\":90,\"w\":728,");
            } else if (bannerSize > 49) {
                request.append("\"banner\": {\"h\":50,\"w\":320,");
            } else {
                onBidFailed(new BidError("NOT SUPPORTED AD FORMAT"));
                return;
            }
        }
        // Only the banner branches leave their object open, so this adds the shared battr and
        // mimes fields and closes it; the video object has already closed itself.
        if (bannerSize != null)
            request.append("\"battr\":[],\"mimes\":[\"text/html\",\"text/javascript\",\"image/gif\",\"image/png\",\"image/jpeg\"]}").append(",");
        request.append("\"secure\":").append(secure).append(",");
        request.append("\"ext\":{");
        // The signals string, zone ID and app ID go inside ext, and each is inserted as a quoted
        // value.
        request.append("\"adc_data\":\"").append(adapter.getCollectedSignals()).append("\",");//Signals
        request.append("\"adc_zone_id\":\"").append(zoneId).append("\",");//AdUnit Id
        request.append("\"adc_app_id\":\"").append(adapter.getAppID()).append("\"");//APP Id
        request.append("}}],");
        //App Object
        request.append("\"app\":{");
        request.append("\"id\":\"").append(adapter.getAppID()).append("\",");
        request.append("\"name\":\"").append(deviceInfo.getAppName()).append("\",");
        request.append(deviceInfo.getAppExtraFields());
        request.append("\"bundle\":\"").append(packageName).append("\",");
        request.append("\"storeurl\":\"https://play.google.com/store/apps/details?id=").append(packageName).append("\",");
        request.append("\"publisher\":{");
        request.append("\"id\":\"").append(adapter.getAppPublisherId()).append("\"");
        request.append("}},");
        //Device Object
        request.append("\"device\":{");
        request.append("\"ua\":\"").append(deviceInfo.getUserAgent()).append("\",");
        // geo here and user further down are appended as raw JSON values from deviceInfo, without
        // quotes.
        request.append("\"geo\":").append(deviceInfo.getGeo()).append(",");
        request.append("\"dnt\":0,");
        request.append("\"ip\":\"").append(deviceInfo.getIpAddress()).append("\",");
        request.append("\"ifa\":\"").append(deviceInfo.getAdvertisingId()).append("\",");
        request.append("\"carrier\":\"").append(deviceInfo.getCarrier()).append("\",");
        request.append("\"make\":\"").append(deviceInfo.getManufacturer()).append("\",");
        request.append("\"model\":\"").append(deviceInfo.getModel()).append("\",");
        request.append("\"os\":\"android\",");
        request.append("\"osv\":\"").append(deviceInfo.getOsVersion()).append("\",");
        request.append("\"w\":").append(screenSize.x).append(",");
        request.append("\"h\":").append(screenSize.y).append(",");
        request.append("\"language\":\"").append(osLanguage).append("\",");
        request.append("\"devicetype\":").append(deviceInfo.getDeviceType()).append(",");
        request.append("\"connectiontype\":").append(connectionType);
        request.append("},");
        //Regs and User Objects
        request.append("\"regs\":{");
        // COPPA is sent as 1 only when the ad settings report coppa as 1; any other value sends 0.
        request.append("\"coppa\":").append(coppa ? 1 : 0);
        request.append("},");
        request.append("\"user\":").append(deviceUser).append(",");
        request.append("\"at\":2,");
        request.append("\"cur\":[\"USD\"],");
        request.append(deviceInfo.getRequestFields());
        request.append("\"displaymanagerver\":\"").append(sdkVersion).append("\",");
        // Fixed at 2000 ms.
        request.append("\"tmax\":").append(2000).append(",");
        // This is the last field of the top-level object, so it has no trailing comma before the
        // closing brace.
        request.append("\"test\":").append(testMode); // 1 for test

        request.append("}");
        // The endpoint is a setting (system property "cas.adcolony.bid", by default this machine).
        String url = System.getProperty("cas.adcolony.bid", "http://127.0.0.1:8080/bid_request") + "?ssp_id=";
        // The adapter's SSP id completes the endpoint's query string.
        url += adapter.getSspId();
        sendRequest(url, request.toString());
    }

    @Override
    public InterstitialAgent createAgent() {
        // getType picks the agent: 1 builds a banner agent, while 2 and 4 build
        // AdColonyInterstitialAgent with the flag false and true. Every path reads adm from the
        // bid price, so a bid must have been parsed first.
        switch (getType()) {
            case 1:
                return new AdColonyBannerAgent(zoneId, getBidPrice().getAdm());
            case 2:
                return new AdColonyInterstitialAgent(zoneId, false, getBidPrice().getAdm());
            case 4:
                return new AdColonyInterstitialAgent(zoneId, true, getBidPrice().getAdm());
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
