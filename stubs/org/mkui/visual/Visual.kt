// Small stand-in for the org.mkui visual library, written for this project: the layers of rows that
// the views draw, kept up to date from a filter, a selection, a probing and two colourings.
package org.mkui.visual

import com.daltevex.common.filter.MutableFilter
import com.daltevex.common.selection.MutableSelection
import com.daltevex.common.selection.Selection
import com.daltevex.common.selection.SelectionListener
import java.util.concurrent.CopyOnWriteArrayList

interface VisualListener {
    fun visualChanged()
}

class VisualLayer<Row> : Iterable<Row> {
    private var objects = emptyList<Row>()
    private val listeners = CopyOnWriteArrayList<VisualListener>()

    val isActive get() = objects.isNotEmpty()

    val objectCount get() = objects.size

    fun getObject(index: Int) = objects[index]

    override fun iterator() = objects.iterator()

    fun addVisualListener(listener: VisualListener) {
        listeners += listener
    }

    fun removeVisualListener(listener: VisualListener) {
        listeners -= listener
    }

    internal fun setObjects(objects: List<Row>) {
        if (objects != this.objects) {
            this.objects = objects
            listeners.forEach { it.visualChanged() }
        }
    }
}

class Visual<Row>(
    private val rows: List<Row>,
    private val filter: MutableFilter,
    val selection: Selection<Row>,
    private val probing: Selection<Row>,
    private val colorMapping: Selection<Row>,
    private val coloring: Selection<Row>
) {
    val filtered = VisualLayer<Row>()
    val visible = VisualLayer<Row>()
    val colorMapped = VisualLayer<Row>()
    val colored = VisualLayer<Row>()
    val multipleSelected = VisualLayer<Row>()
    val singleSelected = VisualLayer<Row>()
    val probed = VisualLayer<Row>()
    val annotationProbing = MutableSelection<Any>()
    val annotationSelection = MutableSelection<Any>()

    private val listener = object : SelectionListener {
        override fun selectionChanged() = update()
    }

    init {
        listOf(filter, selection, probing, colorMapping, coloring).forEach { it.addWeakSelectionListener(listener) }
        update()
    }

    /** Filtered rows are left out of every other layer; one selected row is single, more are multiple. */
    private fun update() {
        val (hidden, shown) = rows.partition { filter.isFiltered(it) }
        val selected = shown.filter { selection.isSelected(it) }
        filtered.setObjects(hidden)
        visible.setObjects(shown)
        colorMapped.setObjects(shown.filter { colorMapping.isSelected(it) })
        colored.setObjects(shown.filter { coloring.isSelected(it) })
        multipleSelected.setObjects(if (selected.size > 1) selected else emptyList())
        singleSelected.setObjects(if (selected.size == 1) selected else emptyList())
        probed.setObjects(shown.filter { probing.isSelected(it) })
    }
}
