/*
 * Shows the app's own fallback content as a banner that is always ready and never refreshes.
 */
package com.cleversolutions.lastpagead

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.cleversolutions.ads.AdSizeSpec
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.mediation.BannerAgent
import com.cleversolutions.internal.mediation.NetworkConfig
import com.cleversolutions.internal.mediation.Waterfall

/**
 * The app's own banner: the headline; a click goes to the destination URL.
 */
internal class LastPageAd(
	context: Context,
	private val content: LastPageAdContent,
	waterfall: Waterfall,
	adSize: AdSizeSpec
) : BannerAgent() {

	/**
	 * A centered TextView with the headline; a tap reports the click before it opens the
	 * destination.
	 */
	override val view: View = TextView(context).apply {
		text = content.headline
		gravity = Gravity.CENTER
		setOnClickListener {
			onAdClicked()
			openDestination(it.context, content)
		}
	}

	init {
		// Registered with a zero price under the LastPage network name, for the waterfall's ad
		// type.
		initManager(waterfall.type, waterfall, 0.0, NetworkConfig("LastPage"))
		priceAccuracy = 2
		size = adSize
	}

	override fun isAdCached(): Boolean = true

	override val refreshable: Boolean get() = false
}
