// Small stand-in for the org.mkui rubber band library, written for this project.
package org.mkui.rubberband

import com.daltevex.common.properties.Property
import org.mkui.geom.Path
import org.mkui.geom.Point2D
import org.mkui.geom.Rectangle
import org.mkui.graphics.AbstractIDrawing
import org.mkui.graphics.IGraphics
import org.mkui.graphics.colortheme.ColorTheme

interface RubberBand {
    /** The rectangle being dragged, if any. */
    val rectangle: java.awt.geom.Rectangle2D?
}

class SimpleRubberBand : RubberBand {
    override var rectangle: java.awt.geom.Rectangle2D? = null
}

abstract class RubberbandDrawing(private val rubberBand: RubberBand, private val lineWidth: Double = 1.0) : AbstractIDrawing() {
    abstract val colorTheme: Property<ColorTheme>

    override fun draw(g: IGraphics, point: Point2D?, width: Double, height: Double, clipBounds: Rectangle) {
        val rectangle = rubberBand.rectangle ?: return
        g.color = colorTheme.value.foreground
        g.drawShape(Path().apply { append(rectangle, false) }, lineWidth)
    }
}
