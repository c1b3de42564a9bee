/*
 * Runs SDK work on the main looper, a background worker HandlerThread and a separate IO
 * HandlerThread. Each thread sits behind a SafeHandler that logs and swallows exceptions thrown
 * during dispatch. Delayed work is wrapped in a DelayedTask or RepeatingTask, so callers get a
 * CancellableTask they can cancel. The run helpers execute inline when already on the target
 * thread, and executeWhenReady decides whether work may run now.
 */
package com.cleversolutions.basement

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Process
import androidx.annotation.BinderThread
import androidx.annotation.MainThread
import androidx.annotation.RequiresPermission
import androidx.annotation.WorkerThread
import com.cleversolutions.internal.AppContextHolder
import com.cleversolutions.internal.NetworkMonitor
import com.cleversolutions.internal.SdkLogger
import com.cleversolutions.internal.content.FullscreenContent
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

object BasementExecutor {

	private class SafeHandler(looper: Looper) : Handler(looper) {
		override fun dispatchMessage(msg: Message) {
			try {
				super.dispatchMessage(msg)
			} catch (e: Throwable) {
				SdkLogger.e("Catch CallHandler:" + e.javaClass.name, e)
			}
		}
	}

	/**
	 * Re-posts itself after each run while work returns true. A false result or a failed post
	 * marks it inactive. With a null handler nothing is posted and the task stays active.
	 */
	private class RepeatingTask(
		private val delay: Long,
		private val work: () -> Boolean,
		private var handler: Handler?
	) :
		CancellableTask {

		private val active = AtomicBoolean(true)

		fun schedule() {
			if (handler?.postDelayed(this, delay) == false) {
				SdkLogger.e("CallHandler repeating invalid POST")
				active.set(false)
			}
		}

		override fun run() {
			if (active.get()) {
				if (work()) schedule()
				else active.set(false)
			}
		}

		override fun isActive(): Boolean {
			return active.get()
		}

		override fun setHandler(handler: Handler?) {
			this.handler = handler
		}

		override fun cancel() {
			if (active.getAndSet(false)) handler?.removeCallbacks(this)
		}
	}

	private class DelayedTask(private val action: Runnable, private var handler: Handler?) :
		CancellableTask {

		private val pending = AtomicBoolean(true)

		override fun run() {
			// The flag flips only once, so the action runs at most once, and a cancel after it has
			// run does nothing.
			if (pending.getAndSet(false)) action.run()
		}

		override fun isActive(): Boolean {
			return pending.get()
		}

		override fun setHandler(handler: Handler?) {
			this.handler = handler
		}

		override fun cancel() {
			if (pending.getAndSet(false)) handler?.removeCallbacks(this)
		}
	}

	private val handlerThread = HandlerThread("CASHandler", Process.THREAD_PRIORITY_BACKGROUND)
	private val ioThread = HandlerThread("CASHandlerIO", Process.THREAD_PRIORITY_BACKGROUND)

	private val mainHandler = SafeHandler(Looper.getMainLooper())
	private val workerHandler: SafeHandler
	private val ioHandler: SafeHandler

	private var networkMonitor: NetworkMonitor? = null

	// Main Thread API
	fun postMainDelayed(delay: Long, @MainThread action: Runnable): CancellableTask? {
		// Delays below 1 ms, zero or negative, run or post at once and return null, so there is
		// nothing to cancel.
		if (delay < 1) {
			runOnMain(action)
			return null
		}
		val job = DelayedTask(action, mainHandler)
		mainHandler.postDelayed(job, delay)
		return job
	}

	fun <T> callOnMain(timeout: Long, @MainThread action: Callable<T>): T {
		// On the main thread the callable runs inline, because waiting on a task posted to the
		// same looper would never finish. Elsewhere the timeout is in seconds and 0 waits without
		// limit. FutureTask.get throws TimeoutException when the timeout expires and wraps the
		// callable's own exception in ExecutionException.
		return if (mainHandler.looper.thread == Thread.currentThread()) {
			action.call()
		} else {
			val job = FutureTask(action)
			mainHandler.post(job)
			if (timeout == 0L)
				job.get()
			else {
				job.get(timeout, TimeUnit.SECONDS)
			}
		}
	}

	fun runOnMain(@MainThread action: Runnable) {
		if (mainHandler.looper.thread == Thread.currentThread()) {
			try {
				action.run()
			} catch (e: Throwable) {
				SdkLogger.e("Catch CallHandler:" + e.javaClass.name, e)
			}
		} else {
			mainHandler.post(action)
		}
	}

	fun repeatOnMain(
		delay: Long,
		@MainThread action: () -> Boolean
	): CancellableTask {
		val job = RepeatingTask(delay, action, mainHandler)
		job.schedule()
		return job
	}

	// Worker Thread API
	fun postWorkerDelayed(delay: Long, @WorkerThread action: Runnable): CancellableTask? {
		// Only exactly 0 posts directly; a negative delay still goes through a DelayedTask.
		if (delay == 0L) {
			workerHandler.post(action)
			return null
		}
		val job = DelayedTask(action, workerHandler)
		workerHandler.postDelayed(job, delay)
		return job
	}

	fun postWorker(@WorkerThread action: Runnable) {
		workerHandler.post(action)
	}

	fun scheduleJob(delay: Long, @WorkerThread job: CancellableTask) {
		job.setHandler(workerHandler)
		workerHandler.postDelayed(job, delay)
	}

	fun repeatWorker(
		delay: Long,
		@WorkerThread action: () -> Boolean
	): CancellableTask {
		val job = RepeatingTask(delay, action, workerHandler)
		job.schedule()
		return job
	}

	fun runOnWorker(@WorkerThread action: Runnable) {
		if (handlerThread == Thread.currentThread()) {
			try {
				action.run()
			} catch (e: Throwable) {
				SdkLogger.e("Catch CallHandler:" + e.javaClass.name, e)
			}
		} else {
			workerHandler.post(action)
		}
	}

	// IO API
	fun postIoDelayed(delay: Long, @BinderThread action: Runnable): CancellableTask {
		val job = DelayedTask(action, ioHandler)
		ioHandler.postDelayed(job, delay)
		return job
	}

	fun postIo(@BinderThread action: Runnable) {
		ioHandler.post(action)
	}

	// Common API
	@RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
	fun startNetworkMonitor(context: Context) {
		if (networkMonitor == null)
			networkMonitor = NetworkMonitor.Builder().build(context, ioHandler)
	}

	fun isNetworkConnected(): Boolean {
		// With no monitor started this returns true, so connectivity is assumed until
		// startNetworkMonitor runs.
		return networkMonitor?.isConnected() != false
	}

	/**
	 * Returns true only when the caller may run the action now. Otherwise the action is handed
	 * off, checked in this order: queued as an AppContextHolder pending action, deferred until
	 * fullscreen content resumes, or, without network, posted to the worker after 2000 ms, where
	 * it runs without a recheck.
	 */
	fun executeWhenReady(@WorkerThread action: Runnable): Boolean {
		val holder = AppContextHolder
		if (holder.hasPendingActions()) {
			holder.addPendingAction(action)
		} else if (FullscreenContent.isShowing()) {
			FullscreenContent.addResumeAction(action)
		} else if (!isNetworkConnected()) {
			postWorkerDelayed(2000, action)
		} else return true
		return false
	}

	init {
		// Each thread is started before its looper is read, since HandlerThread.getLooper returns
		// null for a thread that has not started.
		handlerThread.start()
		workerHandler = SafeHandler(handlerThread.looper)
		ioThread.start()
		ioHandler = SafeHandler(ioThread.looper)
	}
}
