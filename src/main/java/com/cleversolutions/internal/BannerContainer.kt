/*
 * Is the app's banner view: load asks the manager for content, the manager hands it back through
 * show on the main thread, and show schedules the next refresh. Only one content is shown at a
 * time, and the old one is hidden and destroyed after the new one has been attached. The refresh
 * timer and the manager reference are the state that release clears, which ends both refreshing
 * and further loads.
 */
package com.cleversolutions.internal

import android.content.Context
import android.widget.FrameLayout
import androidx.annotation.MainThread
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSizeSpec
import com.cleversolutions.ads.android.AndroidInfo
import com.cleversolutions.basement.BasementExecutor
import com.cleversolutions.basement.CancellableTask
import com.cleversolutions.internal.content.BannerContent
import com.cleversolutions.internal.mediation.MediationManager

/**
 * The banner view the app places in its layout: load() asks the manager for a banner of size,
 * show puts it in, and after AndroidInfo.manager.bannerInterval seconds the next one is loaded
 * (unless the agent is not refreshable or its refresh is paused). release() gives it up.
 */
class BannerContainer(context: Context, val size: AdSizeSpec, manager: MediationManager?) : FrameLayout(context) {

	var manager: MediationManager? = manager
		private set
	var adListener: AdCallback? = null
	private var content: BannerContent? = null
	private var refreshTask: CancellableTask? = null

	val isAlive: Boolean get() = manager != null

	fun load() {
		manager?.addBanner(this)
	}

	@MainThread
	internal fun show(newContent: BannerContent) {
		val old = content
		// Showing the content already shown does nothing and does not restart the refresh timer.
		if (old == newContent) return
		// If attaching fails, the new content is destroyed and the old one stays on screen.
		if (!newContent.attachTo(this)) {
			newContent.destroy()
			return
		}
		content = newContent
		// The old content is removed only after the new one is attached, so the view is never left
		// empty while switching.
		if (old != null) {
			old.hideAd(this, false)
			old.destroy()
		}
		scheduleRefresh()
	}

	fun fail(error: AdError) {
		BasementExecutor.runOnMain { adListener?.onShowFailed(error.message) }
	}

	@MainThread
	fun onAttachFailed() {
		content = null
	}

	@MainThread
	private fun scheduleRefresh() {
		// Cancels the previous timer first, so at most one refresh is pending.
		refreshTask?.cancel()
		val interval = AndroidInfo.manager.bannerInterval
		// An interval of 0 or less turns refreshing off; otherwise 30 seconds gives a 30000 ms
		// delay.
		if (interval <= 0) return
		refreshTask = BasementExecutor.postMainDelayed(interval * 1000L) {
			val current = content
			if (current == null || !isAlive) return@postMainDelayed
			// A banner that cannot be refreshed, or whose refresh is paused, is checked again
			// after another full interval rather than reloaded.
			if (!current.isRefreshable || current.isRefreshPaused) {
				scheduleRefresh()
			} else {
				// The impression-complete report runs on the worker thread, while load is called
				// on the main thread.
				BasementExecutor.postWorker { current.reportImpressionComplete() }
				load()
			}
		}
	}

	fun release() {
		BasementExecutor.runOnMain {
			refreshTask?.cancel()
			refreshTask = null
			// With the manager cleared, isAlive becomes false, so any later load or refresh does
			// nothing.
			manager = null
			content?.let {
				it.hideAd(this, false)
				it.destroy()
			}
			content = null
		}
	}
}
