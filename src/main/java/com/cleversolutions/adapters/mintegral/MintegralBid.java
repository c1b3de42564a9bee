/*
 * Wraps the mbridge SDK's BidManager as a bidding agent. The constructor builds the request
 * parameters once, and requestBid sets the floor and starts a bid with this object as the
 * listener. The onSuccessed and onFailed callbacks are moved onto a worker thread, where
 * handleResponse checks the price and token. A valid response is reported with onBidResponse,
 * saved in bidResponse and marked a success; a bad one gets a loss notice and fails with code 406.
 * The saved response then drives win and loss notices until reset clears it, and createAgent
 * builds the ad for the bid id.
 */
package com.cleversolutions.adapters.mintegral;

import android.content.Context;

import com.cleversolutions.ads.AdSettings;
import com.cleversolutions.ads.AdSizeSpec;
import com.cleversolutions.ads.bidding.BidError;
import com.cleversolutions.ads.bidding.BidListener;
import com.cleversolutions.ads.bidding.BiddingAgent;
import com.cleversolutions.ads.bidding.BiddingPrice;
import com.cleversolutions.ads.mediation.AdRequestData;
import com.cleversolutions.ads.mediation.InterstitialAgent;
import com.cleversolutions.basement.BasementExecutor;
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.mbbid.out.CommonBidRequestParams;

import java.util.Objects;

import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class MintegralBid extends BiddingAgent implements BidListennning {

    /**
     * Built once in the constructor and reused for every bid and by the created ad; for banners it
     * is the BannerBidRequestParams subtype.
     */
    private final CommonBidRequestParams requestParams;
    /**
     * Last accepted response; it is null until handleResponse succeeds and again after reset, and
     * while it is null isAdCached is false.
     */
    private BidResponsed bidResponse;
    /**
     * Application context captured in requestBid and passed to win and loss notices, so those
     * notices need requestBid to have run first.
     */
    private Context context;
    /**
     * Set on every requestBid and cleared by the first notifyWin, so at most one win notice goes
     * out per request.
     */
    private boolean winPending;

    public MintegralBid(int adFormat, AdRequestData data, String placementId, int slotId, AdSizeSpec adSize) {
        super(adFormat, data, false);

        CommonBidRequestParams param;
        // Format 1 is a banner: only banners carry a width and height, and createAgent later casts
        // requestParams to BannerBidRequestParams for type 1.
        if (adFormat == 1) {
            if (adSize == null) {
                // Without a size no banner parameters can be built, so construction fails at once
                // with an Error.
                throw new Error("Banner have no Ad Size");
            }
            param = new BannerBidRequestParams(placementId, String.valueOf(slotId), adSize.getWidth(), adSize.getHeight());
        } else {
            param = new CommonBidRequestParams(placementId, String.valueOf(slotId));
        }
        this.requestParams = param;
    }

    private final void postResponse(BidResponsed responsed, String message) {
        // Response handling runs on a worker thread through BasementExecutor rather than inside
        // the SDK callback.
        BasementExecutor.INSTANCE.postWorker(() -> {
            dispatchResponse(this, responsed, message);
        });
    }

    private static final void dispatchResponse(MintegralBid agent, BidResponsed responsed, String message) {
        agent.handleResponse(responsed, message);
    }

    private final void handleResponse(BidResponsed responsed, String message) {
        // A null response reports a 204 no-fill; onFailed passes the SDK message through, and a
        // null message becomes "No Fill".
        if (responsed == null) {
            onBidFailed(new BidError(204, message == null ? "No Fill" : message, null));
            return;
        }
        String priceStr = responsed.getPrice();
        // A value of "1.25" parses to 1.25, while null, "" or "abc" give null and take the 406
        // branch.
        Double parsedPrice = StringsKt.toDoubleOrNull(priceStr);
        if (parsedPrice == null) {
            // A rejected bid still gets a loss notice before the failure is reported.
            responsed.sendLossNotice(context, BidLossCode.bidPriceNotHighest());
            onBidFailed(new BidError(406, "Price is empty or not Double: " + responsed.getPrice(),
                    null));
            return;
        }

        String adm = responsed.getBidToken();
        if (adm == null) {
            responsed.sendLossNotice(context, BidLossCode.bidPriceNotHighest());
            onBidFailed(new BidError(406, "AdMarkup is empty with price: " + parsedPrice, null));
            return;
        }
        String bidId = responsed.getBidId();
        String cur = responsed.getCur();
        // The bid token is stored as the markup of the BiddingPrice; createAgent reads the bid id
        // back through getBidId, so onBidResponse must run before any ad is created.
        onBidResponse(new BiddingPrice(null, "", bidId, cur, parsedPrice, adm));

        // Save response
        this.bidResponse = responsed;

        // Success is signalled only after bidResponse is saved, so isAdCached already sees the
        // response.
        onRequestSuccess();
    }

    @Override
    public void reset() {
        super.reset();
        bidResponse = null;
    }

    //region Response Handlers
    @Override
    public void onSuccessed(BidResponsed responsed) {
        // A success callback carrying a null response falls into the 204 branch with this message.
        postResponse(responsed, "Loaded empty bid");
    }

    @Override
    public void onFailed(String message) {
        postResponse(null, message);
    }
    //endregion

    //region Ad Controller
    @Override
    public void requestBid(Context context, int testMode, AdSettings adSettings, String floor) {
        this.context = context.getApplicationContext();
        winPending = true;
        // Only the exact string "0.0" is sent as no floor; "0" or "0.00" pass through unchanged.
        if ("0.0".equals(floor)) {
            requestParams.setmFloorPrice(null);
        } else {
            requestParams.setmFloorPrice(floor);
        }
        // A new BidManager is made for each request, and the result arrives in onSuccessed or
        // onFailed.
        BidManager bidManager = new BidManager(requestParams);
        bidManager.setBidListener(this);
        bidManager.bid();
    }

    @Override
    public void sendLossNotice(int reason, double winPrice) {
        // With no accepted bid there is nothing to report, and the agent is left without a reset.
        if (getBidPrice() == null) return;
        final BidLossCode code;
        // Reason 2 becomes a timeout loss; every other reason is reported as price not highest.
        if (reason == 2) {
            code = BidLossCode.bidTimeOut();
        } else {
            code = BidLossCode.bidPriceNotHighest();
        }
        BidResponsed bid = bidResponse;
        if (bid != null) {
            bid.sendLossNotice(context, code);
        }

        // Clears the saved response after the notice, so a lost bid no longer counts as cached.
        reset();
    }

    @Override
    public void notifyWin(double priceCpm, BidListener listener) {
        if (winPending) {
            winPending = false;
            BidResponsed bid = bidResponse;
            if (bid != null) {
                bid.sendWinNotice(context);
                listener.onSuccess(new JSONObject());
                return;
            }
        }
        // Reached on a repeated call or when no response was saved; winPending stays false in both
        // cases.
        listener.onError(new BidError("Bid is null"));
    }

    @Override
    public boolean isAdCached() {
        return super.isAdCached() && bidResponse != null;
    }

    //endregion

    @Override
    public InterstitialAgent createAgent() {
        String bidId = getBidId();
        // An ad can only be created after a bid was accepted; with no bid id this throws
        // NullPointerException.
        Objects.requireNonNull(bidId);

        final InterstitialAgent ad;
        switch (getType()) {
            case 1:
                // The cast depends on getType() matching the format given to the constructor,
                // which made BannerBidRequestParams for format 1.
                ad = new MintegralBannerAd((BannerBidRequestParams) requestParams, bidId);
                break;
            case 2:
                ad = new MintegralInterstitialAd(requestParams, bidId);
                break;
            case 4:
                ad = new MintegralRewardedAd(requestParams, bidId);
                break;
            default:
                throw new Error("Not supported type " + getType());
        }
        return ad;
    }
}
