/*
 * An immutable error handed to the ad listeners. toString appends the code, so a no fill reads "No
 * bids for this auction (code 0)".
 */
package com.chartboost.heliumsdk.ad;

/**
 * An error reported to the listeners. Codes: 0 no fill, 2, 3 and 5 network, 7 not ready or
 * timed out, 11 internal, 12 load timeout, 13 wrong ad type.
 */
public class HeliumAdError {
    public final String message;
    public final int code;

    public HeliumAdError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return message + " (code " + code + ")";
    }
}
