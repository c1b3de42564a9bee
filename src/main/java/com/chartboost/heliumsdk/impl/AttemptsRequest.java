/*
 * Builds the JSON body of a POST request to the attempts event path, reporting one entry per
 * auction line item along with app, device and placement details.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.domain.AdIdentifier;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttemptsRequest extends ApiRequest {

    public final AdIdentifier adIdentifier;
    public final AuctionManager.AuctionState auctionState;

    public static final String ATTEMPTS_PATH = "/v2/event/attempts";

    public AttemptsRequest(final AuctionManager.AuctionState auctionState, final ApiRequest.Listener listener) {
        // The URL is fixed at construction from baseUrl() and the path, and the identifier is read
        // from the auction state once, here.
        super(listener, baseUrl() + ATTEMPTS_PATH, "POST");
        this.adIdentifier = auctionState.getAdIdentifier();
        this.auctionState = auctionState;
    }

    @Override
    public void fillBody() {
        put(super.body, "ifa", getAdvertisingId());
        put(super.body, "country", ConfigManager.country);
        put(super.body, "internal_test_id", ConfigManager.testId);
        put(super.body, "app_id", HeliumSdk.getAppId());
        put(super.body, "helium_placement", adIdentifier.placementName);
        put(super.body, "company_id", ConfigManager.companyId);
        // Ad types 0, 1 and 2 map to interstitial, rewarded and banner; any other value is sent as
        // unknown.
        switch (adIdentifier.adType) {
            case 0:
                put(super.body, "placement_type", "interstitial");
                break;
            case 1:
                put(super.body, "placement_type", "rewarded");
                break;
            case 2:
                put(super.body, "placement_type", "banner");
                break;
            default:
                put(super.body, "placement_type", "unknown");
                break;
        }
        final JSONArray attempts = new JSONArray();
        // Entries follow the order of auctionState.lineItems; an empty list sends an empty array.
        for (LoadAttempt attempt: auctionState.lineItems) {
            final JSONObject attemptJson = new JSONObject();
            put(attemptJson, "network_id", attempt.partnerName);
            put(attemptJson, "partner_placement", attempt.partnerPlacementName);
            put(attemptJson, "line_item_id", attempt.lineItemID);
            put(attemptJson, "code", attempt.preloaded ? 1 : 0);
            // A start time of 0 reports 0; otherwise the load time is end minus start, so a start
            // of 5000 and an end of 5420 give 420.
            if (attempt.loadTimePartnerStart == 0) {
                put(attemptJson, "partner_load_time", 0);
            } else {
                put(attemptJson, "partner_load_time", attempt.loadTimePartnerEnd - attempt.loadTimePartnerStart);
            }
            put(attemptJson, "error", attempt.error);
            attempts.put(attemptJson);
        }
        put(super.body, "attempts", attempts);
    }
}
