/*
 * Puts the table lens component into Swing on top of its canvas. A resize, the view's refresh and
 * createOverplots all restart the component's timer, while the component's own refresh only
 * repaints the canvas. The view passes its model to the component and keeps its order listener on
 * that model's row order.
 */
package com.daltevex.high_d.tablelens.swing

import com.daltevex.high_d.tablelens.AbstractTableLensComponent
import com.daltevex.high_d.tablelens.AbstractTableLensView
import com.daltevex.high_d.tablelens.TableLensModel
import com.daltevex.high_d.tablelens.TableLensView
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent

class SwingTableLensComponent<Row, Column>(view: TableLensView<Row, Column>) : AbstractTableLensComponent<Row, Column>(view) {
    init {
        canvas.getNativeComponent().addComponentListener(object : ComponentAdapter() {
            override fun componentResized(e: ComponentEvent) = timer.restart()
        })
    }

    override val width get() = canvas.getNativeComponent().width

    override val height get() = canvas.getNativeComponent().height

    override fun getNativeComponent() = canvas.getNativeComponent()

    override fun scheduleUpdate() = timer.restart()

    override fun refresh() = repaint()

    override fun repaint() = canvas.getNativeComponent().repaint()
}

/** Owns its component and passes the model on; the rows' order listener follows the model. */
class SwingTableLensView<Row, Column> : AbstractTableLensView<Row, Column>() {
    val component = SwingTableLensComponent(this)

    var model: TableLensModel<Row, Column>?
        get() = component.model
        set(value) {
            // The listener comes off the old model first, while that model is still reachable, or
            // the old order would keep calling this view.
            component.model?.rowOrder?.removeOrderListener(orderListener)
            component.model = value
            value?.rowOrder?.addOrderListener(orderListener)
        }

    override fun getNativeComponent() = component.getNativeComponent()

    override fun refresh() = component.scheduleUpdate()

    override fun createOverplots() {
        component.createOverplots()
        // The overplots are rebuilt and then an update is scheduled instead of painting at once.
        component.scheduleUpdate()
    }
}
