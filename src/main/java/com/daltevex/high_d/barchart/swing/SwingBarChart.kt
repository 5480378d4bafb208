/*
 * Swing variant of the bar chart: it fills AbstractBarChart's factory hooks with a model built
 * from a data frame, a view built from that model and a controller wrapping the view, and returns
 * the view itself as the Swing component.
 */
package com.daltevex.high_d.barchart.swing

import com.daltevex.high_d.barchart.AbstractBarChart
import com.daltevex.high_d.barchart.BarChartController
import com.daltevex.high_d.barchart.BarChartModel
import com.daltevex.high_d.barchart.BarChartView
import javax.swing.JComponent
import org.molap.dataframe.DataFrame

class SwingBarChart<Row, Column>(model: BarChartModel<Row, Column>) : AbstractBarChart<Row, Column>(model) {

    @Suppress("UNCHECKED_CAST")
    override fun createModel(dataFrame: DataFrame<*, *, *>?): BarChartModel<Row, Column> {
        // A null data frame fails this cast because the target type is non-null; Row and Column
        // are not checked at runtime.
        return BarChartModel(dataFrame as DataFrame<Row, Column, *>)
    }

    override fun createView(): BarChartView<Row, Column>? {
        return BarChartView(model)
    }

    override fun createController(view: BarChartView<Row, Column>?): BarChartController<Row, Column>? {
        return BarChartController(view!!)
    }

    fun getNativeComponent(): JComponent {
        return view!!
    }

}
