/*
 * Draws one horizontal bar per row for the first numeric column, and a click selects a row. The
 * controller sets the selection of the model the view holds and then repaints the view.
 * AbstractBarChart swaps in a model built from a new data frame and hands it to the view.
 */
package com.daltevex.high_d.barchart

import com.daltevex.common.selection.MutableSelection
import com.daltevex.high_d.axis.AxisGroupModel
import java.awt.Graphics
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent
import org.mkui.graphics.colortheme.LightColorTheme
import org.molap.dataframe.DataFrame

/** Builds its view and controller once; a new data frame goes through createModel. */
abstract class AbstractBarChart<Row, Column>(model: BarChartModel<Row, Column>) {
    var model = model
        private set

    /**
     * The view and controller are created while this constructor runs, view first, because the
     * controller is given it.
     */
    protected val view = createView()

    protected val controller = createController(view)

    abstract fun createModel(dataFrame: DataFrame<*, *, *>?): BarChartModel<Row, Column>

    abstract fun createView(): BarChartView<Row, Column>?

    abstract fun createController(view: BarChartView<Row, Column>?): BarChartController<Row, Column>?

    fun setDataFrame(dataFrame: DataFrame<*, *, *>?) {
        model = createModel(dataFrame)
        view?.model = model
        view?.repaint()
    }
}

/** One bar per row, its value from the frame's first numeric column. */
class BarChartModel<Row, Column>(dataFrame: DataFrame<Row, Column, *>) {
    /**
     * The frame needs at least one numeric column, since the first axis is taken by index.
     */
    private val axis = AxisGroupModel(dataFrame).axisOrder[0]

    val rows = dataFrame.rowKeys()

    val selection = MutableSelection<Row>()

    fun getValue(row: Row) = axis.getValue(row)?.toDouble() ?: 0.0
}

/** Horizontal bars scaled to the largest value, each after its row's label. */
class BarChartView<Row, Column>(var model: BarChartModel<Row, Column>) : JComponent() {
    private val colorTheme = LightColorTheme()

    /**
     * Integer division: 90 pixels for three rows gives bars 30 high, and maxOf keeps an empty
     * model from dividing by zero.
     */
    private val barHeight get() = height / maxOf(1, model.rows.size)

    /**
     * A y of 45 with bars 30 high gives index 1, the second row, and a y below the last bar gives
     * null.
     */
    fun getRow(y: Int) = model.rows.getOrNull(y / maxOf(1, barHeight))

    override fun paintComponent(g: Graphics) {
        val max = model.rows.maxOfOrNull { model.getValue(it) } ?: return
        model.rows.forEachIndexed { i, row ->
            val y = i * barHeight
            g.color = if (model.selection.isSelected(row)) colorTheme.selection else colorTheme.axis
            // At a width of 260 the bars span 200 pixels, so a value of 5 against a largest of 10
            // is 100 wide, and each bar leaves one pixel free below it.
            g.fillRect(LABEL_WIDTH, y, ((width - LABEL_WIDTH) * model.getValue(row) / max).toInt(), barHeight - 1)
            g.color = colorTheme.foreground
            g.drawString(row.toString(), 2, y + (barHeight + g.fontMetrics.ascent) / 2)
        }
    }

    companion object {
        private const val LABEL_WIDTH = 60
    }
}

/** A click on a bar selects its row. */
class BarChartController<Row, Column>(private val view: BarChartView<Row, Column>) : MouseAdapter() {
    init {
        view.addMouseListener(this)
    }

    override fun mouseClicked(e: MouseEvent) {
        // A click below the bars passes an empty list, and since the view holds no selection
        // listener it is repainted here.
        view.model.selection.setElements(listOfNotNull(view.getRow(e.y)))
        view.repaint()
    }
}
