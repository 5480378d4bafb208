/*
 * Builds a frame of ten cities and shows it in four views in one window. The table lens and the
 * parallel coordinates share one DataFrameModel, so its filter, selection, probing and colouring
 * reach both. The bar chart and the list each get a model of their own and follow none of that
 * state.
 */
package com.daltevex.high_d.example

import com.daltevex.high_d.DataFrameModel
import com.daltevex.high_d.barchart.BarChartModel
import com.daltevex.high_d.barchart.swing.SwingBarChart
import com.daltevex.high_d.list.ListModel
import com.daltevex.high_d.list.swing.SwingListView
import com.daltevex.high_d.parallelcoordinates.swing.SwingParallelCoordinatesView
import com.daltevex.high_d.tablelens.swing.SwingTableLensView
import java.awt.Color
import java.awt.GridLayout
import javax.swing.JFrame
import javax.swing.JScrollPane
import javax.swing.SwingUtilities
import org.molap.dataframe.DefaultDataFrame

/**
 * invokeLater runs the whole setup on the Swing event thread, and main itself returns at once.
 */
fun main() = SwingUtilities.invokeLater {
    // Country holds text, so Population, Area, Altitude and Rainfall become the axes, and the bar
    // chart draws Population, the first of them.
    val dataFrame = DefaultDataFrame(listOf("Population", "Area", "Altitude", "Rainfall", "Country"), linkedMapOf(
        "Oslo" to listOf(0.70, 454, 23, 763, "Norway"),
        "Lyon" to listOf(0.52, 48, 173, 832, "France"),
        "Porto" to listOf(0.23, 41, 104, 1250, "Portugal"),
        "Graz" to listOf(0.29, 127, 353, 818, "Austria"),
        "Turin" to listOf(0.85, 130, 239, 981, "Italy"),
        "Leeds" to listOf(0.81, 552, 63, 660, "England"),
        "Krakow" to listOf(0.80, 327, 219, 678, "Poland"),
        "Bilbao" to listOf(0.35, 41, 19, 1195, "Spain"),
        "Ghent" to listOf(0.27, 156, 10, 815, "Belgium"),
        "Bergen" to listOf(0.29, 465, 12, 2250, "Norway")))
    val model = DataFrameModel(dataFrame)
    val tableLens = SwingTableLensView<String, String>().apply { this.model = model }
    val parallelCoordinates = SwingParallelCoordinatesView<String, String>().apply { this.model = model }
    val barChart = SwingBarChart(BarChartModel(dataFrame))
    // Each item joins a row key to its country, as in Oslo, Norway, in the frame's row order.
    val list = SwingListView(ListModel(dataFrame.rowKeys().map { "$it, ${dataFrame.getValueAt(it, "Country")}" }))

    model.filter.setElements(listOf("Ghent"))
    model.selection.setElements(listOf("Oslo", "Turin"))
    model.probing.setElements(listOf("Leeds"))
    // Bergen is coloured through coloring, not colorMapping, and the two are separate Coloring
    // objects.
    model.coloring.setColors(mapOf("Bergen" to Color(0, 160, 0)))

    JFrame("Linked views").apply {
        layout = GridLayout(2, 2)
        add(tableLens.getNativeComponent())
        add(parallelCoordinates.getNativeComponent())
        add(barChart.getNativeComponent())
        add(JScrollPane(list.getNativeComponent()))
        defaultCloseOperation = JFrame.EXIT_ON_CLOSE
        setSize(900, 600)
        isVisible = true
    }
}
