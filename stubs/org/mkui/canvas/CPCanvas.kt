// Small stand-in for the org.mkui canvas library, written for this project: a Swing component that
// paints its layers in order, plain, as density or as averaged colour.
package org.mkui.canvas

import java.awt.Graphics
import java.awt.Graphics2D
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent
import org.mkui.component.CPComponent
import org.mkui.geom.Rectangle
import org.mkui.graphics.AccumulationGraphics
import org.mkui.graphics.IDrawing
import org.mkui.graphics.IGraphics
import org.mkui.graphics.Java2DGraphics
import org.mkui.graphics.pressure.Pressure
import org.mkui.palette.FixedPalette

typealias KeyListener = java.awt.event.KeyListener
typealias MouseListener = java.awt.event.MouseListener
typealias MouseMotionListener = java.awt.event.MouseMotionListener
typealias MouseWheelListener = java.awt.event.MouseWheelListener

/** Density counts the rows on each pixel; Plain draws each row in one colour. */
enum class Rendering { Density, Plain }

interface PaletteProvider {
    fun getPalette(): FixedPalette
}

class CPCanvas : CPComponent {
    private class Layer(val drawing: IDrawing, val paint: (Graphics2D) -> Unit)

    private val layers = CopyOnWriteArrayList<Layer>()

    private val component = object : JComponent() {
        override fun paintComponent(g: Graphics) {
            for (layer in layers) {
                if (layer.drawing.isActive()) layer.paint(g.create() as Graphics2D)
            }
        }
    }

    override fun getNativeComponent(): JComponent = component

    fun addLayer(drawing: IDrawing) {
        layers += Layer(drawing) { g -> draw(drawing, Java2DGraphics(g)) }
    }

    fun addBufferedLayer(drawing: IDrawing) = addLayer(drawing)

    fun addDensityLayer(rendering: Rendering, drawing: IDrawing, pressure: Pressure, paletteProvider: PaletteProvider) {
        layers += Layer(drawing) { g ->
            if (rendering == Rendering.Density) {
                accumulate(drawing).paintDensity(g, paletteProvider.getPalette(), pressure)
            } else {
                draw(drawing, Java2DGraphics(g).apply { color = paletteProvider.getPalette().getColor(1.0) })
            }
        }
    }

    fun addAveragingLayer(rendering: Rendering, drawing: IDrawing) {
        layers += Layer(drawing) { g ->
            if (rendering == Rendering.Density) accumulate(drawing).paintAverage(g) else draw(drawing, Java2DGraphics(g))
        }
    }

    fun removeAllLayers() = layers.clear()

    private fun accumulate(drawing: IDrawing) = AccumulationGraphics(component.width, component.height).also { draw(drawing, it) }

    private fun draw(drawing: IDrawing, g: IGraphics) =
        drawing.draw(g, null, component.width.toDouble(), component.height.toDouble(), Rectangle(0, 0, component.width, component.height))
}
