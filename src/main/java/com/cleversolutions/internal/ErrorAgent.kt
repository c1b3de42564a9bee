/*
 * Fills a waterfall slot with an agent that never loads, carrying the failure code and message in
 * place of an ad.
 */
package com.cleversolutions.internal

import com.cleversolutions.ads.mediation.InterstitialAgent

/**
 * Holds a waterfall slot whose network could not make an agent; status is the error code.
 */
internal class ErrorAgent(index: Int, code: Int, message: String?) : InterstitialAgent() {
	init {
		this.index = index
		this.message = message
		loadCode = code
		// currStatus takes the error code, and loaded is never set, so isAdCached stays false.
		currStatus = code
	}
}
