/* Stand-in for the Mintegral SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.mbridge.msdk.mbbid.out;

public class CommonBidRequestParams {
    private final String mPlacementId;
    private final String mUnitId;
    private String mFloorPrice;

    public CommonBidRequestParams(String placementId, String unitId) {
        this.mPlacementId = placementId;
        this.mUnitId = unitId;
    }

    public String getmPlacementId() {
        return mPlacementId;
    }

    public String getmUnitId() {
        return mUnitId;
    }

    public String getmFloorPrice() {
        return mFloorPrice;
    }

    public void setmFloorPrice(String floorPrice) {
        this.mFloorPrice = floorPrice;
    }
}
