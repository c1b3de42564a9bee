/*
 * Runs a server-to-server bid by building an OpenRTB-style JSON request by hand from device, app
 * and user data and posting it with sendRequest. The reply comes back in onSuccess, where parseBid
 * fills the bid price, and a reply without a bid id becomes a 204 no-fill. notifyWin computes the
 * win notice URL from the won price and keeps it in winNotice until flushWinNotice sends it once.
 * createAgent builds the banner, interstitial or rewarded ad for types 1, 2 and 4 and hands it
 * this agent. getBidId reads the id from the parsed bid.
 */
package com.cleversolutions.adapters.mytarget;

import android.content.Context;
import android.graphics.Point;

import com.cleversolutions.adapters.MyTargetAdapter;
import com.cleversolutions.ads.AdSettings;
import com.cleversolutions.ads.AdSizeSpec;
import com.cleversolutions.ads.bidding.BidError;
import com.cleversolutions.ads.bidding.BidListener;
import com.cleversolutions.ads.bidding.BiddingAgent;
import com.cleversolutions.ads.bidding.BiddingPrice;
import com.cleversolutions.ads.mediation.AdRequestData;
import com.cleversolutions.ads.mediation.InterstitialAgent;

import java.util.Locale;
import java.util.UUID;

import kotlin.NotImplementedError;

import org.json.JSONException;
import org.json.JSONObject;

public final class MyTargetBid extends BiddingAgent {

    public MyTargetBid(int adType, AdRequestData data, int slotId, AdSizeSpec adSize, MyTargetAdapter adapter) {
        super(adType, data, true);
        this.slotId = slotId;
        this.adSize = adSize;
        this.adapter = adapter;
    }

    private final int slotId;
    private final AdSizeSpec adSize;
    private final MyTargetAdapter adapter;
    /**
     * Win notice URL computed in notifyWin; it is cleared at the start of each request and when it
     * is sent.
     */
    private String winNotice;

    @Override
    public void onSuccess(JSONObject response) {
        // parseBid fills getBidPrice(); a response without a bid id is turned into a 204 no-fill
        // instead of being passed on as a success.
        parseBid(response);
        BiddingPrice bid = getBidPrice();
        String bidId = bid == null ? null : bid.getId();
        if (bidId == null || bidId.length() == 0) {
            onBidFailed(new BidError(204, "Bid ID is empty", response));
        } else {
            super.onSuccess(response);
        }
    }

    @Override
    public void notifyWin(double priceCpm, BidListener listener) {
        BiddingPrice bid = getBidPrice();
        // The URL is only stored here, using the won price; nothing is requested until
        // flushWinNotice runs.
        winNotice = bid == null ? null : bid.getWinNotice(priceCpm);
        super.notifyWin(priceCpm, listener);
    }

    public final void flushWinNotice() {
        String winUrl = winNotice;
        if (winUrl != null) {
            // Cleared before sending, so a second flush does nothing even if this request fails.
            winNotice = null;
            sendRequest(winUrl, "", null);
        }
    }

    @Override
    public void requestBid(Context context, int testMode, AdSettings adSettings, String floor) throws JSONException {
        // The request carries the device IP, so an empty address fails at once and nothing is
        // sent.
        if (BiddingAgent.deviceInfo.getIpAddress().length() == 0) {
            onBidFailed(new BidError("Ip Address can not be null -- GDPR Consent opt-out may cause this"));
            return;
        }
        // One UUID per request serves as the request id, the impression id and, for rewarded
        // video, the companion ad id.
        String request_id = UUID.randomUUID().toString();
        this.winNotice = null;
        this.setRequestId(request_id);

        String bundle = context.getPackageName();
        int conType = BiddingAgent.deviceInfo.getConnectionType(context);
        Point screenSize = BiddingAgent.deviceInfo.getScreenSize(context);
        JSONObject user = BiddingAgent.deviceInfo.getUser();
        // The user object from getUser gets the advertising id and an ext holding the adapter's
        // bid token before it is written into the body.
        user.put("id", BiddingAgent.deviceInfo.getAdvertisingId());
        user.put("ext", new JSONObject().put("buyeruid", adapter.getBidToken()));

        String locale = Locale.getDefault().toString();

        // The body is assembled as text, so each value appended bare must already be valid JSON;
        // floor is written as a number, for example "0.5" gives "bidfloor":0.5.
        StringBuilder postBody = new StringBuilder(2048);
        postBody.append("{\"id\":\"");
        postBody.append(getRequestId());
        postBody.append("\",");
        // Bid Imp
        postBody.append("\"imp\":[{");
        postBody.append("\"id\":\"");
        postBody.append(getRequestId());
        postBody.append("\",");
        postBody.append("\"bidfloor\":");
        postBody.append(floor);
        postBody.append(",");
        postBody.append("\"bidfloorcur\":\"USD\",");
        postBody.append("\"tagid\":\"");
        postBody.append(slotId);
        postBody.append("\",");
        // Ad Size
        switch (getType()) {
            case 1:
                // Only the height of the requested size is used; a missing size fails the bid.
                Integer h = adSize == null ? null : adSize.getHeight();
                if (h == null) {
                    onBidFailed(new BidError("Not supported ad format"));
                    return;
                }
                // Height picks a standard size: 250 or more gives 300x250, 90 to 249 gives 728x90,
                // 50 to 89 gives 320x50, and anything lower fails. For example, a height of 100
                // sends 728x90.
                if (h > 249) {
                    postBody.append("\"banner\": {\"h\":250,\"w\":300},");
                } else if (h > 89) {
                    postBody.append("\"banner\": {\"h\":90,\"w\":728},");
                } else if (h > 49) {
                    postBody.append("\"banner\": {\"h\":50,\"w\":320},");
                } else {
                    onBidFailed(new BidError("Not supported ad format"));
                    return;
                }
                break;
            case 2:
                // Interstitials are requested as a full-screen banner (pos 7) with the instl flag
                // set.
                postBody.append("\"banner\": {\"pos\":7}, \"instl\":1,");
                break;
            case 4:
                // Rewarded ads ask for a non-skippable mp4 video of up to 60 seconds at screen
                // size, plus a 240x400 companion ad.
                postBody.append("\"video\":{");
                postBody.append("\"mimes\":[\"video/mp4\"],");
                postBody.append("\"minduration\":0,");
                postBody.append("\"maxduration\":60,");
                postBody.append("\"protocols\":[3,4],");
                postBody.append("\"w\":");
                postBody.append(screenSize.x);
                postBody.append(",");
                postBody.append("\"h\":");
                postBody.append(screenSize.y);
                postBody.append(",");
                postBody.append("\"skip\":0,");
                postBody.append("\"pos\":7,"); // Full screen
                // CompanionAd
                postBody.append("\"companionad\":[{");
                postBody.append("\"id\":\"");
                postBody.append(getRequestId());
                postBody.append("\",");
                postBody.append("\"w\":240,");
                postBody.append("\"h\":400,");
                postBody.append("\"btype\":[4],");
                postBody.append("\"pos\":4");
                postBody.append("}]},");
                break;
            default:
                // Unsupported types fail before any request is sent, and the partly built body is
                // dropped.
                onBidFailed(new BidError("Not supported ad format"));
                return;
        }
        postBody.append("\"secure\":0"); // Receive only HTTP Ad Markup
        postBody.append("}],");
        // App
        postBody.append("\"app\":{");
        postBody.append("\"id\":\"");
        postBody.append(adapter.getAppID());
        postBody.append("\",");
        postBody.append("\"name\":\"");
        postBody.append(BiddingAgent.deviceInfo.getAppName());
        postBody.append("\",");
        postBody.append("\"bundle\":\"");
        postBody.append(bundle);
        postBody.append("\",");
        // Inserted raw between two fields, so for valid JSON this fragment must be empty or end
        // with a comma.
        postBody.append(BiddingAgent.deviceInfo.getAppExtraFields());
        postBody.append("\"storeurl\":\"https://play.google.com/store/apps/details?id=");
        postBody.append(bundle);
        postBody.append("\",");
        postBody.append("\"ver\":\"");
        postBody.append(BiddingAgent.deviceInfo.getAppVersion());
        postBody.append("\"");
        postBody.append("},");
        // Device
        postBody.append("\"device\":{");
        postBody.append("\"ua\":\"");
        postBody.append(BiddingAgent.deviceInfo.getUserAgent());
        postBody.append("\",");
        postBody.append("\"geo\":");
        postBody.append(BiddingAgent.deviceInfo.getGeo());
        postBody.append(",");
        postBody.append("\"lmt\":0,");
        postBody.append("\"ip\":\"");
        postBody.append(BiddingAgent.deviceInfo.getIpAddress());
        postBody.append("\",");
        postBody.append("\"ifa\":\"");
        postBody.append(BiddingAgent.deviceInfo.getAdvertisingId());
        postBody.append("\",");
        postBody.append("\"carrier\":\"");
        postBody.append(BiddingAgent.deviceInfo.getCarrier());
        postBody.append("\",");
        postBody.append("\"make\":\"");
        postBody.append(BiddingAgent.deviceInfo.getManufacturer());
        postBody.append("\",");
        postBody.append("\"model\":\"");
        postBody.append(BiddingAgent.deviceInfo.getModel());
        postBody.append("\",");
        postBody.append("\"os\":\"Android\",");
        postBody.append("\"osv\":\"");
        postBody.append(BiddingAgent.deviceInfo.getOsVersion());
        postBody.append("\",");
        postBody.append("\"w\":");
        postBody.append(screenSize.x);
        postBody.append(",");
        postBody.append("\"h\":");
        postBody.append(screenSize.y);
        postBody.append(",");
        postBody.append("\"language\":\"");
        postBody.append(locale);
        postBody.append("\",");
        postBody.append("\"devicetype\":");
        postBody.append(BiddingAgent.deviceInfo.getDeviceType());
        postBody.append(",");
        postBody.append("\"connectiontype\":");
        postBody.append(conType);
        postBody.append("},");
        // User object
        postBody.append("\"user\":");
        postBody.append(user);
        postBody.append(",");
        // In OpenRTB, at 2 selects a second-price auction, and tmax below allows the bidder 2000
        // ms.
        postBody.append("\"at\":2,");
        // Like the app extra fields, this raw fragment must be empty or end with a comma to keep
        // the JSON valid.
        postBody.append(BiddingAgent.deviceInfo.getRequestFields());
        postBody.append("\"ext\":{\"pid\": ");
        postBody.append(adapter.getSspId());
        postBody.append("},");
        postBody.append("\"cur\":[\"USD\"],");
        postBody.append("\"tmax\":");
        postBody.append(2000);
        postBody.append(",");
        postBody.append("\"test\":");
        // Written as a bare integer into the OpenRTB test flag.
        postBody.append(testMode);
        postBody.append("}");

        String payload = postBody.toString();

        // The endpoint is a setting (system property "cas.mytarget.bid", by default this machine).
        sendRequest(System.getProperty("cas.mytarget.bid", "http://127.0.0.1:8080/api/bid"), payload);
    }

    @Override
    public InterstitialAgent createAgent() {
        final InterstitialAgent ad;
        switch (getType()) {
            case 1:
                ad = new MyTargetBannerAd(slotId, this);
                break;
            case 2:
                ad = new MyTargetInterstitialAd(slotId, this);
                break;
            case 4:
                ad = new MyTargetRewardedAd(slotId, this);
                break;
            default:
                // Types other than 1, 2 and 4 are rejected here as in requestBid, but by throwing
                // instead of failing the bid.
                throw new NotImplementedError();
        }
        return ad;
    }

    @Override
    public String getBidId() {
        BiddingPrice bid = getBidPrice();
        return bid == null ? null : bid.getId();
    }
}
