/*
 * Places the axes across the component and turns each row into a path through its values on them.
 */
package com.daltevex.high_d.parallelcoordinates

import javax.swing.JComponent
import org.mkui.geom.Path
import org.mkui.geom.Rectangle2D

/** Evenly spaced axes across the component, inset by a margin above and below. */
class ParallelCoordinatesLayout(private val component: JComponent) {
    /**
     * Every level gets the same bounds, and at 300 by 120 they run from y 10 to 110 across the
     * full width.
     */
    fun getLevelBounds(level: Int): Rectangle2D =
        Rectangle2D.Double(0.0, MARGIN, component.width.toDouble(), component.height - 2 * MARGIN)

    /**
     * Axes sit in the middle of equal slots, so three axes on a width of 300 land at 50, 150 and
     * 250.
     */
    fun getAxisX(level: Int, index: Int, count: Int) = getLevelBounds(level).run { x + width * (index + 0.5) / count }

    companion object {
        private const val MARGIN = 10.0
    }
}

/**
 * One polyline per row through its values on the axes, each between that axis' minimum (bottom)
 * and maximum (top). A missing value is skipped.
 */
class ParallelCoordinatesGeometry<Row, Column> {
    fun createGeometry(view: ParallelCoordinatesView<Row, Column>, model: ParallelCoordinatesModel<Row, Column>?, fullHeight: Int, layer: Int, row: Row, level: Int): Path {
        val layout = view.parallelCoordinatesLayout
        val top = layout.getLevelBounds(level).y
        val axisOrder = model!!.axisGroupModel.axisOrder
        val path = Path()
        for (i in 0 until axisOrder.size()) {
            val axis = axisOrder[i]
            val value = axis.getValue(row) ?: continue
            val x = layout.getAxisX(level, i, axisOrder.size())
            // With top 10, fullHeight 100 and an axis from 0 to 10, a value of 8 lands at 10 + 100
            // * (10 - 8) / 10 = 30.
            val y = top + fullHeight * (axis.maximum - value.toDouble()) / (axis.maximum - axis.minimum)
            // The first value present starts the path, so a row missing its first values begins at
            // a later axis.
            if (path.currentPoint == null) path.moveTo(x, y) else path.lineTo(x, y)
        }
        return path
    }
}
