/*
 * Receives one text log message at a time from the mediation.
 */
package com.cleversolutions.internal

/**
 * Receives the mediation's log lines.
 */
fun interface InitListener {
	fun onLog(message: String)
}
