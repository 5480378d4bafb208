/*
 * Puts the parallel coordinates component into Swing. The view creates the component, passing
 * itself, and hands its model straight through. The component takes its size from its Swing
 * component and restarts its timer on each resize.
 */
package com.daltevex.high_d.parallelcoordinates.swing

import com.daltevex.common.properties.MutableProperty
import com.daltevex.high_d.parallelcoordinates.AbstractParallelCoordinatesComponent
import com.daltevex.high_d.parallelcoordinates.ParallelCoordinatesGeometry
import com.daltevex.high_d.parallelcoordinates.ParallelCoordinatesLayout
import com.daltevex.high_d.parallelcoordinates.ParallelCoordinatesView
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import org.mkui.canvas.CPCanvas
import org.mkui.canvas.Rendering
import org.mkui.graphics.colortheme.ColorTheme
import org.mkui.graphics.colortheme.LightColorTheme
import org.mkui.rubberband.SimpleRubberBand

class SwingParallelCoordinatesComponent<Row, Column>(view: ParallelCoordinatesView<Row, Column>, canvas: CPCanvas) :
    AbstractParallelCoordinatesComponent<Row, Column>(view, canvas, 0) {
    init {
        getNativeComponent().addComponentListener(object : ComponentAdapter() {
            override fun componentResized(e: ComponentEvent) = timer.restart()
        })
    }

    /**
     * Read on every call, so the size always follows the latest resize.
     */
    override val width get() = getNativeComponent().width

    override val height get() = getNativeComponent().height

    /** The shapes were built for the former size. */
    override fun refresh() {
        clearCache()
        repaint()
    }

    override fun repaint() = getNativeComponent().repaint()
}

/** Owns its component (level 0) and passes the model on. */
class SwingParallelCoordinatesView<Row, Column> : ParallelCoordinatesView<Row, Column> {
    override val rendering = MutableProperty(Rendering.Density)
    override val colorTheme = MutableProperty<ColorTheme>(LightColorTheme())
    override val showFiltered = MutableProperty(true)
    override val rubberBand = SimpleRubberBand()
    override val geometry = MutableProperty(ParallelCoordinatesGeometry<Row, Column>())
    /**
     * Fields initialise top to bottom, so those above are already set when the component receives
     * this. The layout comes after because it measures the component's Swing component.
     */
    val component = SwingParallelCoordinatesComponent(this, CPCanvas())
    override val parallelCoordinatesLayout = ParallelCoordinatesLayout(component.getNativeComponent())

    /**
     * Reading or writing model goes straight to the component's model.
     */
    var model by component::model

    override fun getNativeComponent() = component.getNativeComponent()
}
