/* Stand-in for the InMobi SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.inmobi.ads;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdMetaInfo {
    private final double bid;
    private final JSONObject bidInfo = new JSONObject();

    AdMetaInfo(double bid) {
        this.bid = bid;
        try {
            bidInfo.put("adSourceName", "InMobi");
            bidInfo.put("bid", bid);
        } catch (JSONException ignored) {
        }
    }

    public double getBid() {
        return bid;
    }

    public JSONObject getBidInfo() {
        return bidInfo;
    }
}
