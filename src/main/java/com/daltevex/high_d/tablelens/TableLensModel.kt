/*
 * Declares what a table lens component reads from its model: rows by index in a reorderable order,
 * the filter, the visual state, the axes and where each axis' column starts.
 */
package com.daltevex.high_d.tablelens

import com.daltevex.common.filter.Filter
import com.daltevex.high_d.Coloring
import com.daltevex.high_d.axis.AxisGroupModel
import com.daltevex.high_d.axis.AxisModel
import com.daltevex.order.MutableVisibleOrder
import org.mkui.visual.Visual

interface TableLensListener {
    fun tableLensChanged()
}

interface TableLensModel<Row, Column> {
    val objectCount: Int

    fun getObject(index: Int): Row

    fun getIndex(row: Row): Int

    /**
     * It is mutable, so the order can change while a view shows it, and SwingTableLensView
     * registers a listener on it.
     */
    val rowOrder: MutableVisibleOrder<Row>

    val filter: Filter

    val visual: Visual<Row>

    val axisGroupModel: AxisGroupModel<Row, Column>

    /** The fraction of the width where the axis' column starts. */
    fun getLocation(axis: AxisModel<Row, Column>): Double?

    val colorMapping: Coloring<Row>

    val coloring: Coloring<Row>

    fun addTableLensListener(listener: TableLensListener)

    fun removeTableLensListener(listener: TableLensListener)
}
