/*
 * Checks a table lens on a three-row frame whose text column gives no axis. It tests the colour
 * each bar and row gets under selection and filtering, and that picking agrees with the drawing
 * and with a new row order.
 */
package com.daltevex.high_d

import com.daltevex.common.properties.MutableProperty
import com.daltevex.high_d.tablelens.swing.SwingTableLensView
import java.awt.image.BufferedImage
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.mkui.geom.Rectangle2D
import org.molap.dataframe.DefaultDataFrame

class TableLensTest {
    // Three rows at height 101 are drawn at y 0, 50 and 100; the axes' columns start at x 0 and 100.
    private val model = DataFrameModel(DefaultDataFrame(listOf("name", "x", "y"), linkedMapOf(
        "a" to listOf("A", 0, 10), "b" to listOf("B", 5, 0), "c" to listOf("C", 10, 5))))
    private val view = SwingTableLensView<String, String>().also {
        it.getNativeComponent().setSize(200, 101)
        it.model = model
    }
    private val theme = view.colorTheme.value

    private fun paint() = BufferedImage(200, 101, BufferedImage.TYPE_INT_RGB).also { view.getNativeComponent().paint(it.graphics) }

    @Test
    fun `draws one bar per axis and the selected row in the selection colour`() {
        model.selection.setElements(listOf("b"))
        val image = paint()
        val bar = theme.visiblePalette.getColor(1.0).rgb
        // Row a's y is 10, the axis maximum, so its bar in the second column reaches x 179 and
        // stops there.
        assertEquals(bar, image.getRGB(179, 10))
        assertEquals(theme.background.rgb, image.getRGB(180, 10))
        // Row a's x is 0, the minimum, so the first column shows a single pixel of bar.
        assertEquals(bar, image.getRGB(0, 10))
        assertEquals(theme.background.rgb, image.getRGB(1, 10))
        // The selected row b begins at y 50, with nothing drawn just above it.
        assertEquals(theme.selection.rgb, image.getRGB(20, 50))
        assertEquals(theme.background.rgb, image.getRGB(20, 49))

        model.filter.setElements(listOf("a"))
        // Filtered row a turns to the ghosted palette, then disappears once showFiltered is
        // replaced with false.
        assertEquals(theme.ghostedPalette.getColor(1.0).rgb, paint().getRGB(179, 10))
        view.setShowFiltered(MutableProperty(false))
        assertEquals(theme.background.rgb, paint().getRGB(179, 10))
        view.model = null
        paint()
    }

    @Test
    fun `picks the row drawn at a point and leaves filtered rows out`() {
        // At height 100 the rows are drawn at y 0, 49 and 99.
        view.getNativeComponent().setSize(200, 100)
        for (row in listOf("b", "c")) {
            model.selection.setElements(listOf(row))
            // Finds the first pixel of the selected row instead of assuming positions, then
            // expects picking at that pixel to return the row.
            val top = (0 until 100).first { paint().getRGB(20, it) == theme.selection.rgb }
            assertEquals(row, view.component.getClosestRow(20, top))
        }
        assertEquals(listOf("a", "b"), view.component.getRows(Rectangle2D.Double(0.0, 0.0, 10.0, 50.0)))
        model.filter.setElements(listOf("b"))
        // A point on filtered row b gives null, not a neighbouring row.
        assertNull(view.component.getClosestRow(20, 50))
        assertEquals(listOf("a", "c"), view.component.getRows(Rectangle2D.Double(0.0, 0.0, 10.0, 100.0)))
        model.rowOrder.setOrder(listOf("c", "b", "a"))
        // After the reorder, c is the row picked at the top.
        assertEquals("c", view.component.getClosestRow(20, 0))
    }
}
