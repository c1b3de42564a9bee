/*
 * An immutable failure record that ApiRequest's listener receives in onFailure.
 */
package com.chartboost.heliumsdk.impl;

/**
 * A failed request: the message and NetworkManager's code (2 parse or IO, 3 no content,
 * 5 HTTP error).
 */
public class ApiResponse {
    public final String message;
    /**
     * Holds one of the codes above, not the raw HTTP status.
     */
    public final int statusCode;

    public ApiResponse(String message, int statusCode) {
        this.message = message;
        this.statusCode = statusCode;
    }
}
