/*
 * Event posted when a non-pre-caching bid finishes loading or times out, carrying its ad
 * identifier, the partner's view if any, and the error.
 */
package com.chartboost.heliumsdk.impl;

import android.view.View;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.AdIdentifier;

public class LoadedAdEvent extends AdEvent {
    public final View view;

    public LoadedAdEvent(AdIdentifier adIdentifier, View view, HeliumAdError error) {
        super(adIdentifier, error);
        this.view = view;
    }
}
