/*
 * Holds the context HeliumSdk creates it with, which is the application context.
 */
package com.chartboost.heliumsdk.impl;

import android.content.Context;

/**
 * The application context the partner proxies and the auction request work with.
 */
public class AdsContext {
    public final Context context;

    public AdsContext(Context context) {
        this.context = context;
    }
}
