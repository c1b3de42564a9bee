package com.chartboost.heliumsdk.impl;

import java.util.HashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

public final class AutoRefresh {
    /**
     * The companion holds no members; the state is the static map below.
     */
    public static final Companion Companion = new Companion();

    // Auto refresh rate in seconds per placement; unknown placements default to 30
    public static final Map<String, Integer> refreshRates = MapsKt.withDefaultMutable(new HashMap<>(), DefaultRefreshRate.INSTANCE);

    public static final class Companion {}
}
