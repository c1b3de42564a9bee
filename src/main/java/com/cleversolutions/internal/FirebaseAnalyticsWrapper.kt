/*
 * Forwards analytics events to Firebase Analytics by reflection. Construction throws when the
 * class or its methods are not present, so the caller can fall back; the instance and the logEvent
 * method are looked up once, here.
 */
package com.cleversolutions.internal

import android.content.Context
import android.os.Bundle
import com.cleversolutions.basement.AnalyticsHub

/**
 * Sends analytics events to Firebase Analytics, called by name because the app may not have it.
 */
internal class FirebaseAnalyticsWrapper(context: Context) : AnalyticsHub.EventHandler {
	private val analytics: Any
	private val logEvent: java.lang.reflect.Method

	init {
		// Throws ClassNotFoundException when Firebase Analytics is not on the classpath.
		val type = Class.forName("com.google.firebase.analytics.FirebaseAnalytics")
		analytics = type.getMethod("getInstance", Context::class.java).invoke(null, context)!!
		logEvent = type.getMethod("logEvent", String::class.java, Bundle::class.java)
	}

	override fun onEvent(event: String, data: Bundle) {
		// Calls the looked-up logEvent on the stored instance; exceptions from the reflective call
		// reach the caller.
		logEvent.invoke(analytics, event, data)
	}
}
