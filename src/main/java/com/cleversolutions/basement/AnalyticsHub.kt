/*
 * Routes SDK analytics events to a single replaceable EventHandler. When none is set, events are
 * dropped and only a debug line is logged. initFirebase builds a Firebase-backed handler when the
 * Firebase Analytics class is present, but it does not install that handler.
 */
package com.cleversolutions.basement

import android.content.Context
import android.os.Bundle
import com.cleversolutions.internal.FirebaseAnalyticsWrapper
import com.cleversolutions.internal.SdkLogger

object AnalyticsHub {

	fun interface EventHandler {
		fun onEvent(event: String, data: Bundle)
	}

	private var handler: EventHandler? = null

	fun getHandler() = handler

	fun setHandler(handler: EventHandler?) {
		this.handler = handler
	}

	fun initFirebase(context: Context): EventHandler? {
		try {
			// Probing for the class by name turns a missing Firebase dependency into a null result
			// instead of a crash.
			Class.forName("com.google.firebase.analytics.FirebaseAnalytics")
			return FirebaseAnalyticsWrapper(context)
		} catch (ignored: NoClassDefFoundError) {
			SdkLogger.d("Firebase Analytics Not Found.")
		} catch (ignored: ClassNotFoundException) {
			SdkLogger.d("Firebase Analytics Not Found.")
		} catch (e: Throwable) {
			SdkLogger.e("Catch Initialize Firebase Analytics error:" + e.javaClass.name, e)
		}
		return null
	}

	fun logFailure(ad: String, action: String, error: String) {
		// Read once into a local so that the null check and the call use the same handler.
		val handler = handler
		if (handler != null) {
			handler.onEvent(
				"CAS_Fail", Bundle().apply {
					putString("ad", ad)
					putString("action", action)
					putString("msg", error)
				}
			)
		} else SdkLogger.d("Analytics message [CAS_Fail] was not sent. CASAnalytics.handler not specified.")
	}

	fun logEvent(eventName: String, content: Bundle) {
		val handler = handler
		if (handler != null) {
			handler.onEvent(eventName, content)
		} else SdkLogger.d("Analytics message [$eventName] was not sent. CASAnalytics.handler not specified.")
	}
}
