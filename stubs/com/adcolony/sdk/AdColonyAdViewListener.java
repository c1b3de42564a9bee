/* Stand-in for the AdColony SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.adcolony.sdk;

public abstract class AdColonyAdViewListener {
    public abstract void onRequestFilled(AdColonyAdView ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void onClicked(AdColonyAdView ad) {
    }
}
