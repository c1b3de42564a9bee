/* Stand-in for the Mintegral SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.mbridge.msdk.mbbid.out;

public class BannerBidRequestParams extends CommonBidRequestParams {
    private final int width;
    private final int height;

    public BannerBidRequestParams(String placementId, String unitId, int width, int height) {
        super(placementId, unitId);
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
