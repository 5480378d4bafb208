// Small stand-in for the com.daltevex.order library, written for this project.
package com.daltevex.order

class OrderEvent<T>(val order: MutableVisibleOrder<T>)

interface OrderListener<T> {
    fun orderChanged(event: OrderEvent<T>)

    fun orderVisibility(event: OrderEvent<T>)

    fun orderAdded(event: OrderEvent<T>)

    fun orderRemoved(event: OrderEvent<T>)
}

class MutableVisibleOrder<T>(private var elements: List<T>) {
    private var indices = indices()
    private val listeners = mutableListOf<OrderListener<T>>()

    private fun indices() = elements.withIndex().associate { (index, element) -> element to index }

    fun size() = elements.size

    operator fun get(index: Int) = elements[index]

    /** -1 when the element is not in the order. */
    fun indexOf(element: T) = indices[element] ?: -1

    fun setOrder(elements: List<T>) {
        this.elements = elements
        indices = indices()
        listeners.forEach { it.orderChanged(OrderEvent(this)) }
    }

    fun addOrderListener(listener: OrderListener<T>) {
        listeners += listener
    }

    fun removeOrderListener(listener: OrderListener<T>) {
        listeners -= listener
    }
}
