/*
 * Holds the state shared by the table lens and parallel coordinates views: the frame's axes, the
 * row order and five selections. A change to the filter, selection, probing or either colouring
 * reaches one private listener. That listener tells every registered table lens and parallel
 * coordinates listener alike, with no detail of what changed.
 */
package com.daltevex.high_d

import com.daltevex.common.filter.MutableFilter
import com.daltevex.common.selection.MutableSelection
import com.daltevex.common.selection.SelectionListener
import com.daltevex.high_d.axis.AxisGroupModel
import com.daltevex.high_d.axis.AxisModel
import com.daltevex.high_d.parallelcoordinates.ParallelCoordinatesListener
import com.daltevex.high_d.parallelcoordinates.ParallelCoordinatesModel
import com.daltevex.high_d.tablelens.TableLensListener
import com.daltevex.high_d.tablelens.TableLensModel
import com.daltevex.order.MutableVisibleOrder
import org.mkui.visual.Visual
import org.molap.dataframe.DataFrame

/**
 * The rows and numeric columns of a data frame with the filter, selection, probing and colourings
 * that a caller sets. Views that share one model show the same state.
 */
class DataFrameModel<Row, Column>(dataFrame: DataFrame<Row, Column, *>) : TableLensModel<Row, Column>, ParallelCoordinatesModel<Row, Column> {
    override val axisGroupModel = AxisGroupModel(dataFrame)
    override val rowOrder = MutableVisibleOrder(dataFrame.rowKeys())
    override val filter = MutableFilter()
    val selection = MutableSelection<Row>()
    val probing = MutableSelection<Row>()
    override val colorMapping = Coloring<Row>()
    override val coloring = Coloring<Row>()
    override val visual = Visual(dataFrame.rowKeys(), filter, selection, probing, colorMapping, coloring)

    private val tableLensListeners = mutableListOf<TableLensListener>()
    private val parallelCoordinatesListeners = mutableListOf<ParallelCoordinatesListener>()

    /**
     * Kept in a field so the listener stays reachable as long as the model does, since the
     * selections get it only through addWeakSelectionListener.
     */
    private val listener = object : SelectionListener {
        override fun selectionChanged() {
            tableLensListeners.forEach { it.tableLensChanged() }
            parallelCoordinatesListeners.forEach { it.parallelCoordinatesChanged() }
        }
    }

    /**
     * Initialisers and init blocks run in the order written, so this block must stay below the
     * listener field it registers.
     */
    init {
        listOf(filter, selection, probing, colorMapping, coloring).forEach { it.addWeakSelectionListener(listener) }
    }

    /**
     * objectCount, getObject and getIndex all read rowOrder, so a new order there changes which
     * row each index gives.
     */
    override val objectCount get() = rowOrder.size()

    override fun getObject(index: Int) = rowOrder[index]

    override fun getIndex(row: Row) = rowOrder.indexOf(row)

    /** Each axis' column starts at its place in the axis order; null for an axis not in it. */
    override fun getLocation(axis: AxisModel<Row, Column>): Double? {
        val axisOrder = axisGroupModel.axisOrder
        // With four axes the one at index 2 starts at 2 / 4 = 0.5, and with two axes on a width of
        // 200 the columns start at 0 and 100.
        val index = axisOrder.indexOf(axis)
        return if (index >= 0) index.toDouble() / axisOrder.size() else null
    }

    /**
     * These are plain lists: a listener added twice is called twice, and one remove takes away one
     * entry.
     */
    override fun addTableLensListener(listener: TableLensListener) {
        tableLensListeners += listener
    }

    override fun removeTableLensListener(listener: TableLensListener) {
        tableLensListeners -= listener
    }

    override fun addParallelCoordinatesListener(listener: ParallelCoordinatesListener) {
        parallelCoordinatesListeners += listener
    }

    override fun removeParallelCoordinatesListener(listener: ParallelCoordinatesListener) {
        parallelCoordinatesListeners -= listener
    }
}
