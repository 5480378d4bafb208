// Small stand-in for the org.molap data frame library, written for this project.
package org.molap.dataframe

interface DataFrame<R, C, V> {
    fun rowKeys(): List<R>

    fun columnKeys(): List<C>

    fun getValueAt(row: R, column: C): V?
}

/** An in-memory data frame: one list of values per row, in the order of the columns. */
class DefaultDataFrame<R, C, V>(private val columns: List<C>, private val rows: Map<R, List<V?>>) : DataFrame<R, C, V> {
    override fun rowKeys() = rows.keys.toList()

    override fun columnKeys() = columns

    override fun getValueAt(row: R, column: C) = rows.getValue(row)[columns.indexOf(column)]
}
