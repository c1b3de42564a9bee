/*
 * Writes SDK messages to the Android log under the tag CAS; log uses warning level.
 */
package com.cleversolutions.internal

import android.util.Log

object SdkLogger {
	fun d(message: String) {
		Log.d("CAS", message)
	}

	fun e(message: String, error: Throwable? = null) {
		Log.e("CAS", message, error)
	}

	fun log(message: String) {
		Log.w("CAS", message)
	}
}
