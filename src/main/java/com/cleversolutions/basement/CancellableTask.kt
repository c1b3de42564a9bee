/*
 * A Runnable that reports activity, takes a handler and can be cancelled.
 */
package com.cleversolutions.basement

import android.os.Handler

interface CancellableTask : Runnable {

	fun isActive(): Boolean

	fun setHandler(handler: Handler?)

	fun cancel()
}
