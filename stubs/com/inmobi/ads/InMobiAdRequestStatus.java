/* Stand-in for the InMobi SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.inmobi.ads;

public final class InMobiAdRequestStatus {
    private final StatusCode statusCode;
    private final String message;

    public enum StatusCode {
        NO_ERROR, NETWORK_UNREACHABLE, NO_FILL, REQUEST_INVALID, REQUEST_PENDING, REQUEST_TIMED_OUT,
        INTERNAL_ERROR, SERVER_ERROR, AD_ACTIVE, EARLY_REFRESH_REQUEST, REPETITIVE_LOAD,
        GDPR_COMPLIANCE_ENFORCED
    }

    public InMobiAdRequestStatus(StatusCode statusCode) {
        this(statusCode, statusCode.name());
    }

    public InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
