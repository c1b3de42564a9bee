/*
 * Receives one bid request's outcome: the JSON response or a BidError.
 */
package com.cleversolutions.ads.bidding

import org.json.JSONObject

interface BidListener {
	fun onSuccess(response: JSONObject)
	fun onError(error: BidError)
}
