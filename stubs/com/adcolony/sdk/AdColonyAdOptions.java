/* Stand-in for the AdColony SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

public final class AdColonyAdOptions {
    private final Map<String, String> options = new HashMap<>();

    public AdColonyAdOptions setOption(String key, String value) {
        options.put(key, value);
        return this;
    }
}
