/*
 * A one-shot timer that calls onRequestTimeout on a RequestState unless cancelled first.
 * startTimeout marks the request begun, keeps a weak reference to the state and schedules itself
 * on BasementExecutor. setHandler stores the Handler that cancel uses to remove the pending run.
 */
package com.cleversolutions.internal.mediation

import android.os.Handler
import com.cleversolutions.basement.BasementExecutor
import com.cleversolutions.basement.CancellableTask
import com.cleversolutions.internal.LocalStorage
import java.lang.ref.WeakReference

internal class RequestTimeout : CancellableTask {

    /**
     * Weak, so a pending timeout does not keep the request state alive; null after cancel.
     */
    private var unitRef: WeakReference<RequestState>? = null
    private var handler: Handler? = null

    fun getHandler(): Handler? {
        return handler
    }

    fun startTimeout(unit: RequestState, timeout: Long) {
        unit.beginRequest()
        unitRef = WeakReference(unit)
        BasementExecutor.scheduleJob(LocalStorage.requestTimeout / timeout, this)
    }

    override fun cancel() {
        unitRef = null
        handler?.removeCallbacks(this)
        handler = null
    }

    fun isOwnedBy(unit: RequestState): Boolean {
        // Compared with ==; false after cancel or once the state is collected.
        return unitRef?.get() == unit
    }

    override fun setHandler(handler: Handler?) {
        this.handler = handler
    }

    override fun isActive(): Boolean {
        // Active only while a state is referenced, so cancel or collection makes it inactive.
        return unitRef?.get() != null
    }

    override fun run() {
        // Does nothing if cancelled or if the state was collected.
        unitRef?.get()?.onRequestTimeout()
    }

}
