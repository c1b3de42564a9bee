/* Stand-in for the AppLovin (with MAX) SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.applovin.mediation;

public final class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final String networkName;
    private final double revenue;

    public MaxAd(String adUnitId, MaxAdFormat format, String networkName, double revenue) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.networkName = networkName;
        this.revenue = revenue;
    }

    public String getNetworkName() {
        return networkName;
    }

    public double getRevenue() {
        return revenue;
    }
}
