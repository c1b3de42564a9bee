/*
 * Runs one bid auction on the worker thread for the units of a BiddingManager. run sorts units
 * into already filled, skipped and pending, then requests bids. Each answer arrives through
 * onBidFilled or onUnitCancelled and removes its unit from pending. A delayed task cuts off late
 * units, and finish, guarded by done, runs once to sort the units and report to the manager.
 */
package com.cleversolutions.internal.bidding

import android.content.Context
import androidx.annotation.WorkerThread
import com.cleversolutions.ads.android.AndroidInfo
import com.cleversolutions.ads.bidding.BiddingAgent
import com.cleversolutions.basement.BasementExecutor
import com.cleversolutions.basement.CancellableTask
import com.cleversolutions.internal.LocalStorage
import com.cleversolutions.internal.mediation.MediationService

/**
 * One auction round: every unit that may ask is asked for a bid above floor; when all have
 * answered (or the round times out) the units are sorted best first and the manager is told.
 */
internal class AuctionRound(private val manager: BiddingManager, val floor: Double) : Runnable {

	private val pending = HashSet<BiddingAgent>()
	private var timeoutTask: CancellableTask? = null
	private var done = false

	/** True when some unit holds a bid. */
	var isFilled = false
		private set

	@WorkerThread
	override fun run() {
		val context = manager.context ?: BiddingManager.appContext
		// All are pending before the first is asked, since a unit may answer at once.
		for (unit in manager.bidUnits) {
			// A unit that already holds an ad marks the round filled without being asked again;
			// units whose adapter is in state 5, or that have no context, are left out.
			if (unit.isAdCached()) isFilled = true
			else if (context != null && unit.isRequestAllowed()
				&& MediationService.getAdapter(unit.data.net)?.state != 5) pending.add(unit)
		}
		for (unit in pending.toList()) {
			unit.manager = manager
			val adapter = MediationService.getAdapter(unit.data.net)
			// As in the waterfall, a network's SDK starts before its first request.
			if (adapter != null && adapter.state != 0) {
				adapter.subscribeOnInit {
					// context is non-null here because units only join pending when it was.
					requestBid(unit, context!!)
					if (pending.isEmpty()) finish()
				}
				adapter.initialize()
			} else {
				requestBid(unit, context!!)
			}
		}
		if (pending.isEmpty()) finish()
		else if (!done) timeoutTask = BasementExecutor.postWorkerDelayed(LocalStorage.requestTimeout / 5) {
			for (unit in pending) unit.onRequestTimeout()
			pending.clear()
			finish()
		}
	}

	@WorkerThread
	private fun requestBid(unit: BiddingAgent, context: Context) {
		if (done) return
		try {
			unit.beginRequest()
			unit.requestBid(context, if (manager.managerRef.get()?.managerRef?.get()?.isTestMode == true) 1 else 0,
				AndroidInfo.manager, floor.toString())
		} catch (e: Throwable) {
			manager.logError("Bid request failed: $e", unit.network)
			pending.remove(unit)
			unit.onRequestFailed(-1L, 3)
		}
	}

	@WorkerThread
	fun onBidFilled(unit: BiddingAgent) {
		if (!pending.remove(unit)) return
		// A bid under the floor still leaves pending, but it does not fill the round and gets a
		// loss notice carrying the floor.
		if (unit.cpm >= floor) isFilled = true
		else unit.sendLossNotice(102, floor)
		if (pending.isEmpty()) finish()
	}

	@WorkerThread
	fun onUnitCancelled(unit: BiddingAgent) {
		if (pending.remove(unit) && pending.isEmpty()) finish()
	}

	private fun finish() {
		if (done) return
		done = true
		timeoutTask?.cancel()
		manager.bidUnits.sortWith(manager)
		manager.onRequestDone(this)
	}
}
