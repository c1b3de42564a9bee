/*
 * Shows the app's own fallback content as a dialog that can open its destination URL;
 * openDestination is shared with the banner form.
 */
package com.cleversolutions.lastpagead

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.internal.mediation.NetworkConfig
import com.cleversolutions.internal.mediation.Waterfall
import com.cleversolutions.ads.mediation.InterstitialAgent

/**
 * The app's own fullscreen ad: a dialog with the headline and text; "Open" goes to the
 * destination URL.
 */
internal class LastPageAgent(private val content: LastPageAdContent, waterfall: Waterfall) : InterstitialAgent() {

	init {
		initManager(waterfall.type, waterfall, 0.0, NetworkConfig("LastPage"))
		priceAccuracy = 2
	}

	/**
	 * Always reports cached; this agent has no loading step.
	 */
	override fun isAdCached(): Boolean = true

	override fun showAd() {
		val activity = findActivity()
		AlertDialog.Builder(activity)
			.setTitle(content.headline)
			.setMessage(content.adText)
			.setPositiveButton("Open") { _, _ ->
				onAdClicked()
				openDestination(activity, content)
			}
			.setOnDismissListener { onAdClosed() }
			.show()
		// Reported shown as soon as the dialog is displayed; any dismissal, with or without Open,
		// reports the close.
		onAdShown()
	}
}

internal fun openDestination(context: android.content.Context, content: LastPageAdContent) {
	try {
		// NEW_TASK lets a non-activity context start the viewer; a bad URL or a missing handling
		// app is only logged.
		context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(content.destinationURL))
			.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
	} catch (e: Throwable) {
		android.util.Log.w("CAS", "Last page ad: open ${content.destinationURL} failed: $e")
	}
}
