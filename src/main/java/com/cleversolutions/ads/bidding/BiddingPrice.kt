/*
 * Holds one OpenRTB bid and builds its win notice by putting a clearing price into the notice's
 * auction-price macro.
 */
package com.cleversolutions.ads.bidding

/**
 * One bid: its price (cpm, in currency) and markup; winNotice may hold ${AUCTION_PRICE}.
 */
class BiddingPrice(
	val impId: String?,
	val seat: String,
	val id: String,
	val currency: String?,
	val price: Double,
	val adm: String?
) {
	/**
	 * Builds a price-only bid with "USD" currency, empty seat and id, and no impression id or
	 * markup.
	 */
	constructor(price: Double) : this(null, "", "", "USD", price, null)

	var winNotice: String? = null

	val isValid: Boolean get() = price > 0.0

	/**
	 * Replaces every macro occurrence with clearingPrice.toString(), so 1.25 gives "1.25"; a null
	 * winNotice gives null.
	 */
	fun getWinNotice(clearingPrice: Double): String? =
		winNotice?.replace("\${AUCTION_PRICE}", clearingPrice.toString())
}
