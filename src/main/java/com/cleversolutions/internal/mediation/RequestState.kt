/*
 * Tracks a request's status code, the earliest time of its next request and a growing retry delay.
 * beginRequest sets status 2 and stamps the current time. isRequestAllowed admits a request only
 * while status is below 4 and that time has passed. onRequestFailed chooses backoff, a fixed wait
 * or a reset depending on the sign of waitStrategy, and onRequestTimeout sets 4, which blocks
 * requests until the status is changed again.
 */
package com.cleversolutions.internal.mediation

import com.cleversolutions.internal.SdkCore
import java.util.concurrent.ExecutionException
import kotlin.math.min

abstract class RequestState {

    private var status = 0
    private var nextRequestTime = 0L
    /**
     * Starts at the SdkCore value and only grows; neither success nor a reset brings it back down.
     */
    private var retryDelay = SdkCore.initialRetryDelay()

    @Throws(InterruptedException::class, ExecutionException::class)
    open fun beginRequest() {
        status = 2
        nextRequestTime = System.currentTimeMillis()
    }

    internal var currStatus: Int
        get() = status
        set(value) {
            status = value
        }

    internal fun getLastResponseTime(): Long {
        return if (nextRequestTime > 0L) {
            System.currentTimeMillis() - nextRequestTime
        } else 0L
    }

    internal open fun isRequestAllowed(): Boolean {
        // A timeout status of 4 blocks requests whatever the time, until currStatus,
        // onRequestSuccess or onRequestFailed changes it.
        return status < 4 && nextRequestTime < System.currentTimeMillis()
    }

    internal open fun onRequestFailed(waitStrategy: Long, errorCode: Int) {
        if (waitStrategy < 0) {
            // Back off: each failure grows the delay by a fifth, up to five minutes
            status = errorCode
            nextRequestTime = System.currentTimeMillis() + retryDelay
            // Uses integer division, so 10000 becomes 12000 and then 14400, and the growth stops
            // at 300000.
            retryDelay = min(retryDelay + (retryDelay / 5), 300000L)
        } else if (waitStrategy > 0) {
            status = errorCode
            nextRequestTime = System.currentTimeMillis() + waitStrategy
        } else {
            status = 0
            nextRequestTime = 0L
        }
    }

    open fun onRequestSuccess() {
        status = 0
    }

    internal open fun onRequestTimeout() {
        status = 4
    }
}
