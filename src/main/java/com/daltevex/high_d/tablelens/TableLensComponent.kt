package com.daltevex.high_d.tablelens

import org.mkui.component.CPInteractiveComponentProvider
import org.mkui.geom.Rectangle2D

interface TableLensComponent<Row, Column> : CPInteractiveComponentProvider {

    var model: TableLensModel<Row, Column>?

    /**
     * Updates the component as the data model has changed
     */
    fun scheduleUpdate()

    /**
     * Returns null when no row lies at the given coordinates.
     */
    fun getClosestRow(x: Int, y: Int): Row?

    fun getRows(rect: Rectangle2D): List<Row>

    /**
     * Rebuilds the overplot layers from the current settings.
     */
    fun createOverplots()

}
