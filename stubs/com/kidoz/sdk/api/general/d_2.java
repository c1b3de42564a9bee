/* Stand-in for the Kidoz (its obfuscated names, as the adapters call them) SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.kidoz.sdk.api.general;

/** The event the SDK posts on the EventBus: 1 init success, 2 no server result, 3 validation error. */
public final class d_2 {
    private final int code;

    public d_2(int code) {
        this.code = code;
    }

    /** The event code. */
    public int c() {
        return code;
    }
}
