/*
 * A bid failure; the one-argument form uses code 0 and no content, so toString gives e.g. "timeout
 * (0)".
 */
package com.cleversolutions.ads.bidding

import org.json.JSONObject

class BidError(val code: Int, val message: String, val content: JSONObject?) {
	constructor(message: String) : this(0, message, null)

	override fun toString(): String = "$message ($code)"
}
