package com.chartboost.heliumsdk.impl;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Default auto refresh rate, in seconds, for placements without a configured rate.
 */
public final class DefaultRefreshRate extends Lambda implements Function1 {

    public static final DefaultRefreshRate INSTANCE = new DefaultRefreshRate();

    public DefaultRefreshRate() {
        // Arity 1, because the map default receives the missing key as its argument.
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        // The key is ignored, so every unknown placement gets 30.
        return 30;
    }

}
