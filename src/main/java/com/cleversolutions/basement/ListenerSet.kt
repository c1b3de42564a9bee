/*
 * Hands each event to every queued listener through a single Delivery function, so the listener
 * type never needs to know the event type.
 */
package com.cleversolutions.basement

/**
 * A CallbackQueue whose listeners all take one kind of event: dispatch hands the value to each
 * listener through [delivery], newest first.
 */
class ListenerSet<T>(private val delivery: Delivery<T>) : CallbackQueue<T>() {

	fun interface Delivery<T> {
		fun deliver(listener: T, value: Any?)
	}

	/**
	 * The value is passed on untyped; delivery has to cast it.
	 */
	fun dispatch(value: Any?) {
		// The next node is read first, so a listener may remove itself while it is called.
		var node = head
		while (node != null) {
			val next = node.next
			delivery.deliver(node.value, value)
			node = next
		}
	}
}
