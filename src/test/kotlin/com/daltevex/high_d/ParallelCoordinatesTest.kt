/*
 * Draws a four-row frame with three axes on a 300 by 120 view and checks pixel colours and
 * picking. JUnit builds a new instance for each test, so the filter set in one test does not reach
 * the other.
 */
package com.daltevex.high_d

import com.daltevex.high_d.parallelcoordinates.swing.SwingParallelCoordinatesView
import java.awt.image.BufferedImage
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.mkui.geom.Rectangle2D
import org.molap.dataframe.DefaultDataFrame

class ParallelCoordinatesTest {
    // Axes at x 50, 150 and 250; values 0 to 10 run from y 110 up to y 10. Row a is level at y 30
    // between the first two axes, row c at y 10 between the last two, and rows b and c cross at (100, 60).
    // Row d has no value on the first axis.
    private val model = DataFrameModel(DefaultDataFrame(listOf("p", "q", "r"), linkedMapOf(
        "a" to listOf(8, 8, 0), "b" to listOf(10, 0, 5), "c" to listOf(0, 10, 10), "d" to listOf(null, 0, 0))))
    private val view = SwingParallelCoordinatesView<String, String>().also {
        it.getNativeComponent().setSize(300, 120)
        it.model = model
    }

    private fun paint() = BufferedImage(300, 120, BufferedImage.TYPE_INT_RGB).also { view.getNativeComponent().paint(it.graphics) }

    @Test
    fun `draws every row as a polyline and the probed row in the probing colour`() {
        model.probing.setElements(listOf("c"))
        val image = paint()
        val theme = view.colorTheme.value
        // Row a's 8 on p and q maps to 10 + 100 * (10 - 8) / 10 = 30, and with no state set on it,
        // a keeps the visible palette's colour.
        assertEquals(theme.visiblePalette.getColor(1.0).rgb, image.getRGB(100, 30))
        assertEquals(theme.background.rgb, image.getRGB(100, 40))
        assertEquals(theme.probing.rgb, image.getRGB(200, 10))
        // Painting after the model is removed must not throw.
        view.model = null
        paint()
    }

    @Test
    fun `picks the nearest unfiltered row and the rows that cross a rectangle`() {
        val component = view.component
        assertEquals("a", component.getClosestRow(100, 33))
        assertEquals("c", component.getClosestRow(200, 14))
        assertEquals(listOf("b", "c"), component.getRows(Rectangle2D.Double(95.0, 55.0, 10.0, 10.0)))
        assertEquals(emptyList<String>(), component.getRows(Rectangle2D.Double(260.0, 40.0, 20.0, 10.0)))
        model.filter.setElements(listOf("c"))
        // With c filtered out, a is the nearest line to (200, 14), at y 70 there, halfway from 30
        // on q to 110 on r.
        assertEquals("a", component.getClosestRow(200, 14))
        assertEquals(listOf("b"), component.getRows(Rectangle2D.Double(95.0, 55.0, 10.0, 10.0)))
        // Only c passes this corner by the first axis' bottom, at (50, 110), so filtering it
        // leaves nothing.
        assertEquals(emptyList<String>(), component.getRows(Rectangle2D.Double(45.0, 100.0, 20.0, 20.0)))
    }
}
