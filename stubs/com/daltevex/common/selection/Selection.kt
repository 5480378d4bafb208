// Small stand-in for the com.daltevex.common selection library, written for this project.
package com.daltevex.common.selection

import java.util.Collections
import java.util.WeakHashMap

interface SelectionListener {
    fun selectionChanged()
}

interface Selection<T> : Iterable<T> {
    val isActive: Boolean

    fun isSelected(element: T): Boolean

    /** The listener is held weakly: its owner keeps it alive. */
    fun addWeakSelectionListener(listener: SelectionListener)
}

open class MutableSelection<T> : Selection<T> {
    private var elements = emptySet<T>()
    private val listeners = Collections.newSetFromMap(WeakHashMap<SelectionListener, Boolean>())

    override val isActive get() = elements.isNotEmpty()

    override fun iterator() = elements.iterator()

    override fun isSelected(element: T) = element in elements

    override fun addWeakSelectionListener(listener: SelectionListener) {
        listeners += listener
    }

    fun setElements(elements: Collection<T>) {
        this.elements = elements.toSet()
        listeners.toList().forEach { it.selectionChanged() }
    }
}
