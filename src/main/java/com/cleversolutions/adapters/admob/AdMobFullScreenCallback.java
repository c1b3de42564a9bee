/*
 * Forwards the Google Mobile Ads full-screen events for one ad to the InterstitialAgent passed in
 * at construction: dismissal goes to onAdClosed, a show failure to showFailed, display to
 * onAdShown and a click to onAdClicked.
 */
package com.cleversolutions.adapters.admob;

import com.cleversolutions.ads.mediation.InterstitialAgent;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class AdMobFullScreenCallback extends FullScreenContentCallback {
    private final InterstitialAgent agent;

    public AdMobFullScreenCallback(InterstitialAgent agent) {
        this.agent = agent;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        agent.onAdClosed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        // A null error, or one whose text is null, is reported as "Internal".
        String errorMessage = null;
        if (error != null) {
            errorMessage = error.toString();
        }
        if (errorMessage == null) {
            errorMessage = "Internal";
        }
        agent.showFailed(errorMessage);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        agent.onAdShown();
    }

    @Override
    public void onAdClicked() {
        agent.onAdClicked();
    }
}
