// Small stand-in for the org.mkui graphics library, written for this project: drawings and the
// graphics they draw on, either Java2D or a per-pixel accumulation buffer.
package org.mkui.graphics

import java.awt.BasicStroke
import java.awt.Color
import java.awt.Graphics2D
import java.awt.geom.Path2D
import java.awt.image.BufferedImage
import kotlin.math.abs
import kotlin.math.max
import org.mkui.geom.PathIterator
import org.mkui.geom.Point2D
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import org.mkui.graphics.pressure.Pressure
import org.mkui.palette.FixedPalette

interface IDrawing {
    fun isActive(): Boolean
    fun draw(g: IGraphics, point: Point2D?, width: Double, height: Double, clipBounds: Rectangle)
}

abstract class AbstractIDrawing : IDrawing {
    override fun isActive() = true
}

interface IGraphics {
    var color: Color
    val isThreadSafe: Boolean
    fun fillRectangle(x: Int, y: Int, width: Int, height: Int)
    fun fillRectangle2D(r: Rectangle2D)
    fun drawShape(s: Shape, lineWidth: Double = 1.0)
}

class Java2DGraphics(private val graphics: Graphics2D) : IGraphics {
    override var color: Color
        get() = graphics.color
        set(value) {
            graphics.color = value
        }
    override val isThreadSafe = false

    override fun fillRectangle(x: Int, y: Int, width: Int, height: Int) = graphics.fillRect(x, y, width, height)

    override fun fillRectangle2D(r: Rectangle2D) = graphics.fill(r)

    override fun drawShape(s: Shape, lineWidth: Double) {
        graphics.stroke = BasicStroke(lineWidth.toFloat())
        graphics.draw(Path2D.Double().apply { append(s.getPathIterator(), false) })
    }
}

/**
 * Counts the rows drawn on each pixel and sums their colours, from any number of threads at once.
 * Each thread keeps its own current colour.
 */
class AccumulationGraphics(private val width: Int, private val height: Int) : IGraphics {
    private val counts = IntArray(width * height)
    private val sums = IntArray(width * height * 4)
    private val colors = ThreadLocal.withInitial { Color.BLACK }

    override var color: Color
        get() = colors.get()
        set(value) = colors.set(value)
    override val isThreadSafe = true

    @Synchronized
    private fun plot(x: Int, y: Int, color: Color) {
        if (x in 0 until width && y in 0 until height) {
            val i = y * width + x
            counts[i]++
            sums[4 * i] += color.red
            sums[4 * i + 1] += color.green
            sums[4 * i + 2] += color.blue
            sums[4 * i + 3] += color.alpha
        }
    }

    override fun fillRectangle(x: Int, y: Int, width: Int, height: Int) {
        val color = color
        for (j in y until y + height) for (i in x until x + width) plot(i, j, color)
    }

    override fun fillRectangle2D(r: Rectangle2D) = fillRectangle(r.x.toInt(), r.y.toInt(), r.width.toInt(), r.height.toInt())

    /** Draws each segment of a path of moves and lines pixel by pixel (Bresenham). */
    override fun drawShape(s: Shape, lineWidth: Double) {
        val size = max(1, lineWidth.toInt())
        val data = DoubleArray(6)
        var x = 0
        var y = 0
        val pi = s.getPathIterator()
        while (!pi.isDone) {
            val type = pi.currentSegment(data)
            val toX = data[0].toInt()
            val toY = data[1].toInt()
            if (type != PathIterator.SEG_MOVETO) {
                val dx = abs(toX - x)
                val dy = -abs(toY - y)
                val stepX = if (toX > x) 1 else -1
                val stepY = if (toY > y) 1 else -1
                var error = dx + dy
                while (true) {
                    fillRectangle(x - size / 2, y - size / 2, size, size)
                    if (x == toX && y == toY) break
                    val doubled = 2 * error
                    if (doubled >= dy) {
                        error += dy
                        x += stepX
                    }
                    if (doubled <= dx) {
                        error += dx
                        y += stepY
                    }
                }
            }
            x = toX
            y = toY
            pi.next()
        }
    }

    /** Colours each pixel from the palette at pressure(count) / pressure(largest count). */
    fun paintDensity(g: Graphics2D, palette: FixedPalette, pressure: Pressure) {
        val max = pressure.transform((counts.maxOrNull() ?: 0).toDouble())
        paint(g) { i -> palette.getColor(pressure.transform(counts[i].toDouble()) / max) }
    }

    /** Colours each pixel with the average colour drawn on it. */
    fun paintAverage(g: Graphics2D) = paint(g) { i -> Color(sums[4 * i] / counts[i], sums[4 * i + 1] / counts[i], sums[4 * i + 2] / counts[i], sums[4 * i + 3] / counts[i]) }

    private fun paint(g: Graphics2D, colorAt: (Int) -> Color) {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
        for (i in counts.indices) {
            if (counts[i] > 0) image.setRGB(i % width, i / width, colorAt(i).rgb)
        }
        g.drawImage(image, 0, 0, null)
    }
}
