/*
 * Is the process-wide holder of context and managers. attach stores the application and registers
 * for its Activity callbacks, so later resumes and pauses keep the current Activity and the paused
 * flag up to date. Work queued while the app is paused is kept in pendingActions;
 * onActivityResumed posts AdsController.resume to the worker thread, which runs and clears that
 * queue. Managers are held by weak reference, keyed by id, and the last one registered serves as
 * the app's AdManager.
 */
package com.cleversolutions.internal

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Bundle
import com.cleversolutions.ads.AdManager
import com.cleversolutions.ads.mediation.ContextService
import com.cleversolutions.basement.BasementExecutor
import com.cleversolutions.internal.mediation.MediationManager
import java.lang.ref.WeakReference

/**
 * The application context, the resumed Activity and the managers by id. While the app is paused,
 * work waits as pending actions and runs when an Activity resumes.
 */
object AppContextHolder : ContextService, Application.ActivityLifecycleCallbacks {

	private var appContext: Context? = null
	private var activityRef = WeakReference<Activity>(null)
	private var paused = false
	private val managers = LinkedHashMap<String, WeakReference<MediationManager>>()
	private var lastManager = WeakReference<MediationManager>(null)
	private val pendingActions = ArrayList<Runnable>()

	/**
	 * Throws until attach has run, so every caller that needs a context requires the SDK to have
	 * started.
	 */
	override val context: Context
		get() = appContext ?: throw IllegalStateException("The SDK is not started")

	override val activity: Activity
		get() = activityRef.get() ?: throw ActivityNotFoundException("No resumed Activity")

	fun contextOrNull(): Context? = appContext

	fun attach(activity: Activity) {
		activityRef = WeakReference(activity)
		paused = false
		val application = activity.application
		// Registers lifecycle callbacks only when the application changes, so attaching again does
		// not add a second registration.
		if (appContext != application) {
			appContext = application
			application.registerActivityLifecycleCallbacks(this)
		}
	}

	fun register(id: String, manager: WeakReference<MediationManager>) {
		synchronized(managers) { managers[id] = manager }
		// Whatever was registered last becomes what getAdManager returns, even when an earlier id
		// is registered again.
		lastManager = manager
	}

	fun getManager(id: String): MediationManager? = synchronized(managers) { managers[id]?.get() }

	fun getAdManager(): AdManager = lastManager.get() ?: throw IllegalStateException("The SDK is not started")

	fun isPaused(): Boolean = paused

	/**
	 * Reports true while paused even with an empty queue, so callers treat a paused app as having
	 * work waiting.
	 */
	fun hasPendingActions(): Boolean = paused || synchronized(pendingActions) { pendingActions.isNotEmpty() }

	fun addPendingAction(action: Runnable) {
		// An action equal to one already queued is not added again.
		synchronized(pendingActions) { if (!pendingActions.contains(action)) pendingActions.add(action) }
	}

	fun runPendingActions() {
		// The snapshot is taken and the queue cleared under the lock, and the actions run outside
		// it, so an action may queue new work, which waits for the next run.
		val actions = synchronized(pendingActions) { pendingActions.toList().also { pendingActions.clear() } }
		for (action in actions) action.run()
	}

	override fun onActivityResumed(activity: Activity) {
		activityRef = WeakReference(activity)
		paused = false
		// Pending actions are run on the worker thread, not on the main thread where this callback
		// arrives.
		BasementExecutor.postWorker { AdsController.resume() }
	}

	override fun onActivityPaused(activity: Activity) {
		// Pauses of Activities other than the tracked one are ignored, so switching between
		// Activities does not leave the app marked paused.
		if (activityRef.get() == activity) paused = true
	}

	override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
	override fun onActivityStarted(activity: Activity) {}
	override fun onActivityStopped(activity: Activity) {}
	override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
	override fun onActivityDestroyed(activity: Activity) {}
}
