/*
 * A checked error that stops an ad screen from showing its content.
 */
package com.cleversolutions.targetad;

/**
 * Thrown when an ad view cannot be built for its content.
 */
public class AdViewException extends Exception {

    public AdViewException(String message) {
        super(message);
    }
}
