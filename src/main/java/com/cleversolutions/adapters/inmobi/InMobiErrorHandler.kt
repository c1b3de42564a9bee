/*
 * Maps an InMobi request status onto the agent's load outcome. REPETITIVE_LOAD counts as a
 * successful load, and four other codes fail with fixed messages. Every other code, and a null
 * status, fails with the status message.
 */
@file:JvmName("InMobiErrorHandler")

package com.cleversolutions.adapters.inmobi

import com.cleversolutions.ads.mediation.InterstitialAgent
import com.inmobi.ads.InMobiAdRequestStatus

fun notifyLoadResult(agent: InterstitialAgent, status: InMobiAdRequestStatus?) {
    when (status?.statusCode) {
        InMobiAdRequestStatus.StatusCode.NO_FILL -> {
            agent.onAdFailedToLoad("No Fill")
        }
        // Three codes pass an extra float to onAdFailedToLoad: 5f here and for GDPR, 10f for a
        // timeout. The other failures use the one-argument form.
        InMobiAdRequestStatus.StatusCode.EARLY_REFRESH_REQUEST -> {
            agent.onAdFailedToLoad("The Ad Request cannot be done so frequently",5f)
        }
        InMobiAdRequestStatus.StatusCode.GDPR_COMPLIANCE_ENFORCED -> {
            agent.onAdFailedToLoad("Is not GDPR compliant",5f)
        }
        InMobiAdRequestStatus.StatusCode.REPETITIVE_LOAD -> {
            agent.onAdLoaded()
        }
        InMobiAdRequestStatus.StatusCode.REQUEST_TIMED_OUT -> {
            agent.onAdFailedToLoad("Poor internet connection",10f)
        }
        else -> {
            // When the status is null, the message passed is null too.
            agent.onAdFailedToLoad(status?.message)
        }
    }
}
