/*
 * Checks that the bar chart scales its bars and selects the one clicked, and that the list view
 * shows its items in order.
 */
package com.daltevex.high_d

import com.daltevex.high_d.barchart.BarChartModel
import com.daltevex.high_d.barchart.swing.SwingBarChart
import com.daltevex.high_d.list.ListModel
import com.daltevex.high_d.list.swing.SwingListView
import java.awt.event.MouseEvent
import java.awt.image.BufferedImage
import javax.swing.JList
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.mkui.graphics.colortheme.LightColorTheme
import org.molap.dataframe.DefaultDataFrame

class BarChartAndListTest {
    @Test
    fun `draws bars scaled to the largest value and selects a clicked bar`() {
        // Bars of 30 pixels each start after the labels at x 60; the largest spans the other 200.
        val chart = SwingBarChart(BarChartModel(DefaultDataFrame(listOf("name", "value"), linkedMapOf(
            "a" to listOf("A", 10.0), "b" to listOf("B", 5.0), "c" to listOf("C", 2.5)))))
        val component = chart.getNativeComponent().apply { setSize(260, 90) }
        fun paint() = BufferedImage(260, 90, BufferedImage.TYPE_INT_RGB).also { component.paint(it.graphics) }
        val theme = LightColorTheme()
        var image = paint()
        // Row a, the largest, reaches the last column, x 259, in its band from y 0 to 28.
        assertEquals(theme.axis.rgb, image.getRGB(259, 15))
        assertEquals(theme.axis.rgb, image.getRGB(159, 45))
        // Row b, worth 5, ends at x 159, and the pixel after it keeps the new image's black,
        // meaning nothing was painted there.
        assertEquals(0, image.getRGB(160, 45) and 0xffffff)

        // A click at y 45 falls in band 45 / 30 = 1, row b, and its x plays no part.
        component.dispatchEvent(MouseEvent(component, MouseEvent.MOUSE_CLICKED, 0, 0, 100, 45, 1, false))
        assertTrue(chart.model.selection.isSelected("b"))
        image = paint()
        // Only b changes colour, and a keeps the axis colour.
        assertEquals(theme.selection.rgb, image.getRGB(159, 45))
        assertEquals(theme.axis.rgb, image.getRGB(259, 15))
    }

    @Test
    fun `lists the model's items in order`() {
        val list = SwingListView(ListModel(listOf("x", "y", "z"))).getNativeComponent() as JList<*>
        assertEquals(listOf("x", "y", "z"), (0 until list.model.size).map { list.model.getElementAt(it) })
    }
}
