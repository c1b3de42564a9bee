/*
 * Turns one auction response into an ordered list of Bid and tracks which one is being tried.
 * getActiveBid gives the current bid, incrementActiveBid moves on to the next, and past the end
 * getActiveBid gives null. getBidInfo reports the active bid to the listeners.
 */
package com.chartboost.heliumsdk.domain;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.impl.PartnerController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ranked bids of one auction, parsed from the auction response:
 * {"id": auction id, "seatbid": [{"seat": partner, "bid": [{"price", "lurl", "nurl",
 * "ext": {"partner_placement", "line_item_id"}}]}]}.
 * The partners are tried in order from the active bid on; with sort on, the highest price first.
 */
public class Bids implements Iterable<Bid> {
    public final AdIdentifier adIdentifier;
    public final HeliumBannerAd.Size size;
    public final HeliumAdError error;
    public final String auctionId;
    private final List<Bid> bids = new ArrayList<>();
    /**
     * Index of the bid being tried; it starts at 0 and only grows.
     */
    private int activeBid;

    public Bids(PartnerController partnerController, AdIdentifier adIdentifier, HeliumBannerAd.Size size,
                JSONObject response, Boolean sort) {
        this.adIdentifier = adIdentifier;
        this.size = size;
        // A response without an id gives an empty auction id, which every Bid then carries.
        this.auctionId = response.optString("id", "");
        JSONArray seats = response.optJSONArray("seatbid");
        // A missing seatbid or bid array yields no bids rather than an exception.
        for (int i = 0; seats != null && i < seats.length(); i++) {
            JSONObject seat = seats.optJSONObject(i);
            String partnerName = seat.optString("seat");
            JSONArray seatBids = seat.optJSONArray("bid");
            for (int j = 0; seatBids != null && j < seatBids.length(); j++) {
                JSONObject bid = seatBids.optJSONObject(j);
                JSONObject ext = bid.optJSONObject("ext");
                // A bid without ext still makes a Bid, with an empty placement and line item, so
                // it counts as programmatic.
                if (ext == null) {
                    ext = new JSONObject();
                }
                bids.add(new Bid(adIdentifier, auctionId, partnerName,
                        partnerController.getPartnerPlacementName(partnerName, ext.optString("partner_placement")),
                        ext.optString("line_item_id"), bid.optDouble("price", 0), bid.optString("lurl"),
                        bid.optString("nurl")));
            }
        }
        if (Boolean.TRUE.equals(sort)) {
            // Sorts highest price first: prices 1.5, 3.0, 2.0 become 3.0, 2.0, 1.5. List.sort is
            // stable, so equal prices keep the response order; without sort, the response order
            // stands.
            bids.sort((first, second) -> Double.compare(second.price, first.price));
        }
        // Code 0 is no fill; it is set only when the response held no bid at all.
        error = bids.isEmpty() ? new HeliumAdError("No bids for this auction", 0) : null;
    }

    public Bid getActiveBid() {
        return activeBid < bids.size() ? bids.get(activeBid) : null;
    }

    public void incrementActiveBid() {
        activeBid++;
    }

    public String getAuctionID() {
        return auctionId;
    }

    public String getPartnerID() {
        Bid bid = getActiveBid();
        return bid == null ? "" : bid.partnerName;
    }

    /**
     * The winning bid as the listeners get it: "auction-id", "partner-id" and "price".
     */
    public HashMap<String, String> getBidInfo() {
        HashMap<String, String> info = new HashMap<>();
        Bid bid = getActiveBid();
        info.put("auction-id", auctionId);
        info.put("partner-id", getPartnerID());
        // Past the last bid, the partner id is empty and the price is "0".
        info.put("price", bid == null ? "0" : String.valueOf(bid.price));
        return info;
    }

    @Override
    public Iterator<Bid> iterator() {
        return bids.iterator();
    }
}
