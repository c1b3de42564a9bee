/*
 * Interface through which mediation code reports loaded interstitial agents, writes log messages
 * and obtains an optional Context.
 */
package com.cleversolutions.internal.mediation

import android.content.Context
import com.cleversolutions.ads.mediation.InterstitialAgent

internal interface MediationHost {

    fun notifyAd(agent: InterstitialAgent)
    fun log(message: String, toConsole:Boolean = false)
    fun logInfo(message: String)

    val context: Context?

}
