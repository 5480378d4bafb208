/*
 * Declares what a parallel coordinates component reads from its model and what it offers callers,
 * such as the row nearest a point or the rows in a rectangle.
 */
package com.daltevex.high_d.parallelcoordinates

import com.daltevex.common.filter.Filter
import com.daltevex.high_d.Coloring
import com.daltevex.high_d.axis.AxisGroupModel
import org.mkui.geom.Rectangle2D
import org.mkui.visual.Visual

interface ParallelCoordinatesListener {
    fun parallelCoordinatesChanged()
}

/**
 * getObject takes indices from 0 below objectCount, and DataFrameModel serves them from its row
 * order.
 */
interface ParallelCoordinatesModel<Row, Column> {
    val objectCount: Int

    fun getObject(index: Int): Row

    val filter: Filter

    val visual: Visual<Row>

    val axisGroupModel: AxisGroupModel<Row, Column>

    val colorMapping: Coloring<Row>

    val coloring: Coloring<Row>

    fun addParallelCoordinatesListener(listener: ParallelCoordinatesListener)

    fun removeParallelCoordinatesListener(listener: ParallelCoordinatesListener)
}

interface ParallelCoordinatesComponent<Row, Column> {
    var model: ParallelCoordinatesModel<Row, Column>?

    fun createOverplots()

    fun clearCache()

    fun getClosestRow(x: Int, y: Int): Row?

    fun getRows(r: Rectangle2D): List<Row>?
}
