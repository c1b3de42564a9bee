/*
 * Loads one app-open ad through the Google Mobile Ads SDK and passes the result to a single
 * AdLoadListener, while reporting fixed price data. load stores the listener and registers this
 * object as the load callback. Each callback then records or clears loadedAd, notifies the
 * listener and drops it, so later callbacks reach no one.
 */
package com.cleversolutions.adapters.admob;

import android.content.Context;
import android.util.Log;

import com.cleversolutions.ads.AdError;
import com.cleversolutions.ads.AdInfo;
import com.cleversolutions.ads.AdLoadListener;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.mediation.PriceInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public final class AdMobAppOpenLoader extends AppOpenAd.AppOpenAdLoadCallback
        implements PriceInfo, AdInfo {
    private final AdRequest adRequest;
    /**
     * Set by load and cleared after the first callback, so each load reports to its listener at
     * most once.
     */
    private AdLoadListener listener;
    private final String adUnitId;
    private AppOpenAd loadedAd;

    public AdMobAppOpenLoader(String adUnitId, AdRequest adRequest) {
        this.adUnitId = adUnitId;
        this.adRequest = adRequest;
    }

    /**
     * Loads the ad unit; the listener hears the result once.
     */
    public void load(Context context, AdLoadListener listener) {
        this.listener = listener;
        AppOpenAd.load(context, adUnitId, adRequest, this);
    }

    @Override
    public void onAdLoaded(AppOpenAd ad) {
        this.loadedAd = ad;
        // A listener exception is logged under the CAS tag and swallowed, so the listener is still
        // cleared below.
        try {
            AdLoadListener listener = this.listener;
            if (listener != null) listener.onAdLoaded();
        } catch (Throwable th) {
            Log.e("CAS", "App Open Ad exception on loaded", th);
        }
        this.listener = null;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        this.loadedAd = null;
        try {
            AdLoadListener listener = this.listener;
            if (listener != null)
                listener.onAdFailed(new AdError(adError.getCode()));
        } catch (Throwable th) {
            Log.e("CAS", "App Open Ad exception on loaded", th);
        }
        this.listener = null;
    }


    @Override
    public AdType getAdType() {
        return AdType.None;
    }

    @Override
    public double getCpm() {
        return 0;
    }

    @Override
    public String getNetwork() {
        return "AdMob";
    }

    @Override
    public int getPriceAccuracy() {
        return 2;
    }

}
