/*
 * Detects a main thread that stays blocked for a long time: every 5 seconds the watchdog posts a
 * counter increment to the main looper and checks whether it has run.
 */
package com.cleversolutions.internal

import android.os.Handler
import android.os.Looper
import com.cleversolutions.basement.AnalyticsHub

/**
 * Logs (and reports as a failure event) a main thread that does not answer within 5 seconds.
 */
internal class AnrWatchdog : Thread("CASAnrWatchdog") {
	@Volatile
	private var tick = 0

	init {
		// A daemon thread, so it never keeps the process alive by itself.
		isDaemon = true
	}

	override fun run() {
		val main = Handler(Looper.getMainLooper())
		while (!isInterrupted) {
			val sent = tick
			// The increment only happens once the main thread runs it, so an unchanged tick means
			// a main thread that was blocked for the whole 5 seconds.
			main.post { tick = sent + 1 }
			try {
				sleep(5000L)
			} catch (e: InterruptedException) {
				// Interrupting the thread ends the loop.
				return
			}
			if (tick == sent) {
				SdkLogger.log("Main thread is not responding")
				AnalyticsHub.logFailure("App", "ANR", "Main thread is not responding")
			}
		}
	}
}
