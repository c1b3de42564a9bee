/*
 * Turns AppLovin load error codes into failure messages and passes them to the agent.
 */
package com.cleversolutions.adapters.applovin

import com.cleversolutions.ads.mediation.InterstitialAgent

internal object AppLovinErrorReporter {

    fun reportLoadError(agent: InterstitialAgent, errorCode: Int) {
        // Codes 204, -22, -7, -900 and -800 return early with a fixed refresh delay, 60 s for No
        // Fill and 120 s for the rest; others use the default delay, e.g. -5 gives
        // "UNSPECIFIED_ERROR -5".
        val message = when (errorCode) {
            -1001 -> "Fetch ad timeout"
            -1009 -> "No net"
            204 -> {
                return agent.onAdFailedToLoad("No Fill", 60f)
            }
            -22 -> {
                return agent.onAdFailedToLoad("SDK Disabled", 120f)
            }
            -7 -> {
                return agent.onAdFailedToLoad("Invalid Zone", 120f)
            }
            -900 -> {
                return agent.onAdFailedToLoad("Invalid URL", 120f)
            }
            -800 -> {
                return agent.onAdFailedToLoad("Invalid response or wrong OS", 120f)
            }
            else -> "UNSPECIFIED_ERROR $errorCode"
        }
        agent.onAdFailedToLoad(message)
    }

}
