/* Stand-in for the AppLovin (with MAX) SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.applovin.mediation;

public final class MaxError {
    /** The code MAX gives when no network has an ad. */
    public static final int NO_FILL = 204;
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
