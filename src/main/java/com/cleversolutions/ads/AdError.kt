/*
 * Holds only the code; message is looked up again on every read, and toString returns it.
 */
package com.cleversolutions.ads

import com.cleversolutions.internal.LocalStorage

/**
 * A load or show error by code; the text comes from LocalStorage.getErrorText.
 */
class AdError(val code: Int) {
	val message: String get() = LocalStorage.getErrorText(code)

	override fun toString(): String = message
}
