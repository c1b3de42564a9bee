/*
 * Keeps elements in a singly linked list, newest first, with no duplicates by equality.
 */
package com.cleversolutions.basement

open class CallbackQueue<T> {

	var head: Node<T>? = null
		private set

	operator fun plus(element: T): CallbackQueue<T> {
		add(element)
		return this
	}

	fun add(element: T) {
		// Removing an equal element first moves it to the front: adding a, b, then a again leaves
		// a before b.
		remove(element)
		head = Node(element, head)
	}

	fun remove(element: T) {
		var prev: Node<T>? = null
		var node = head
		while (node != null) {
			if (node.value == element) {
				if (prev == null) head = node.next
				else prev.next = node.next
				return
			}
			prev = node
			node = node.next
		}
	}

	class Node<T>(val value: T, var next: Node<T>?)
}
