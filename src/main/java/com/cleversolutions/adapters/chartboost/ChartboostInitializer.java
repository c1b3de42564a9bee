/*
 * Starts the Helium SDK with the adapter's app ID and signature and reports the outcome to the
 * adapter. run reads the current activity and debug flag, then calls HeliumSdk.start with this
 * object as the listener, so the result arrives in didInitialize.
 */
package com.cleversolutions.adapters.chartboost;

import android.app.Activity;

import com.chartboost.heliumsdk.HeliumSdk;
import com.cleversolutions.adapters.ChartboostAdapter;

public final class ChartboostInitializer implements Runnable, HeliumSdk.HeliumSdkListener {

    private final ChartboostAdapter adapter;

    public ChartboostInitializer(ChartboostAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        Activity activity = adapter.getContextService().getActivity();
        HeliumSdk.setDebugMode(adapter.getSettings().getDebugMode());
        HeliumSdk.start(activity, adapter.getAppID(), adapter.getAppSignature(), this);
    }

    @Override
    public void didInitialize(Error error) {
        if (error != null) {
            String reason = error.getMessage();
            // A failure without a message is reported with the reason "Unknown".
            if (reason == null) reason = "Unknown";
            adapter.onInitialized(false, reason);
        } else {
            // Privacy flags are set with fixed values, and only after a successful start, before
            // the adapter is told it is ready.
            HeliumSdk.setSubjectToCoppa(Boolean.FALSE);
            HeliumSdk.setSubjectToGDPR(false);
            HeliumSdk.setUserHasGivenConsent(false);
            HeliumSdk.setCCPAConsent(true);
            adapter.onInitialized(true, "");
        }
    }
}
