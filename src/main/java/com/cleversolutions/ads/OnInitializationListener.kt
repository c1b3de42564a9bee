/*
 * Reports whether initialization succeeded, with an error text that may be null.
 */
package com.cleversolutions.ads

fun interface OnInitializationListener {
	fun onInitialization(success: Boolean, error: String?)
}
