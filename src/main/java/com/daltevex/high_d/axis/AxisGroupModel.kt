/*
 * Builds one axis for each data frame column whose values are all numbers or null, each axis
 * knowing its column's range.
 */
package com.daltevex.high_d.axis

import com.daltevex.order.MutableVisibleOrder
import org.molap.dataframe.DataFrame

interface AxisListener {
    fun axisChanged()
}

/** One axis of a numeric column, from the column's minimum to its maximum. */
class AxisModel<Row, Column>(val column: Column, private val dataFrame: DataFrame<Row, Column, *>) {
    /**
     * A non-number would throw ClassCastException here, but AxisGroupModel only builds axes for
     * columns without one.
     */
    fun getValue(row: Row) = dataFrame.getValueAt(row, column) as Number?

    private val values = dataFrame.rowKeys().mapNotNull { getValue(it)?.toDouble() }

    /**
     * Nulls are left out, and at least one non-null value is needed, since min and max throw on an
     * empty list.
     */
    val minimum = values.min()

    val maximum = values.max()
}

/** One axis per column whose values are all numbers, in the order of the columns. */
class AxisGroupModel<Row, Column>(dataFrame: DataFrame<Row, Column, *>) {
    private val listeners = mutableListOf<AxisListener>()

    /**
     * A null passes the is Number? test, so a column of numbers and nulls still becomes an axis,
     * while a single text value excludes the column.
     */
    val axisOrder = MutableVisibleOrder(dataFrame.columnKeys()
        .filter { column -> dataFrame.rowKeys().all { dataFrame.getValueAt(it, column) is Number? } }
        .map { AxisModel(it, dataFrame) })

    fun addAxisListener(listener: AxisListener) {
        listeners += listener
    }

    fun removeAxisListener(listener: AxisListener) {
        listeners -= listener
    }
}
