/*
 * Pairs each coloured row with its colour and, by delegating to a selection, presents the coloured
 * rows as that selection.
 */
package com.daltevex.high_d

import com.daltevex.common.selection.MutableSelection
import com.daltevex.common.selection.Selection
import java.awt.Color

/** The colour of each coloured row; as a selection, it holds the coloured rows. */
class Coloring<Row>(private val rows: MutableSelection<Row> = MutableSelection()) : Selection<Row> by rows {
    private var colors = emptyMap<Row, Color>()

    fun getColor(row: Row) = colors[row]

    fun setColors(colors: Map<Row, Color>) {
        this.colors = colors
        // The map is stored first, so anything the selection notifies during setElements already
        // sees the new colours.
        rows.setElements(colors.keys)
    }
}
