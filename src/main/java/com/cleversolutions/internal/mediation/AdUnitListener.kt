/*
 * Callbacks through which an InterstitialAgent reports that its ad loaded or failed.
 */
package com.cleversolutions.internal.mediation

import com.cleversolutions.ads.mediation.InterstitialAgent

interface AdUnitListener {

    fun onAdLoaded(agent: InterstitialAgent)
    fun onAdFailed(agent: InterstitialAgent)

}
