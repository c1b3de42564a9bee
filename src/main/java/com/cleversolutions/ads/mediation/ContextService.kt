/*
 * Supplies the application context and the currently resumed Activity to adapters and agents.
 */
package com.cleversolutions.ads.mediation

import android.app.Activity
import android.content.Context

/**
 * The application context and the current Activity; activity throws ActivityNotFoundException
 * when no Activity is resumed.
 */
interface ContextService {
	val context: Context
	val activity: Activity
}
