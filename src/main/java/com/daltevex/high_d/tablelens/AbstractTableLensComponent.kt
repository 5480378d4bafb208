/*
 * Draws a table lens, in which each model row is a horizontal strip and each visible axis is a
 * column holding a bar whose length follows the row's value between the axis minimum and maximum.
 * Assigning a model detaches listeners from the previous model and attaches them to the new one.
 * Table lens changes restart the shared timer, which calls refresh only while the component has a
 * positive size. createOverplots stacks canvas layers for the background, selection, filtering,
 * visibility, coloring, probing and the rubber band. Each visual-layer drawing registers a repaint
 * listener and records itself, so removeOverplots can detach them all. Row drawing can be split
 * across a shared executor, and picking maps a y pixel back to rows.
 */
package com.daltevex.high_d.tablelens

import com.daltevex.common.concurrent.Callable
import com.daltevex.common.concurrent.ExecutorService
import com.daltevex.common.concurrent.Runtime
import com.daltevex.common.crossplatform.CPHelper
import com.daltevex.common.properties.Property
import com.daltevex.common.timer.CPTimer
import com.daltevex.common.timer.CPTimerListener
import com.daltevex.high_d.axis.AxisListener
import com.daltevex.high_d.axis.AxisModel
import com.daltevex.order.MutableVisibleOrder
import com.daltevex.order.OrderEvent
import com.daltevex.order.OrderListener
import org.mkui.canvas.CPCanvas
import org.mkui.canvas.PaletteProvider
import org.mkui.color.colorOf
import org.mkui.geom.Point2D
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.graphics.AbstractIDrawing
import org.mkui.graphics.IDrawing
import org.mkui.graphics.IGraphics
import org.mkui.graphics.colortheme.ColorTheme
import org.mkui.graphics.pressure.LogPressure
import org.mkui.palette.FixedPalette
import org.mkui.rubberband.RubberbandDrawing
import org.mkui.visual.VisualLayer
import org.mkui.visual.VisualListener
import kotlin.math.ceil

abstract class AbstractTableLensComponent<Row, Column> protected constructor(var view: TableLensView<Row, Column>?) : TableLensComponent<Row, Column> {
    protected val canvas: CPCanvas by lazy { CPCanvas() }

    override var model: TableLensModel<Row, Column>? = null
        set(value) {
            // Listeners and layers are detached from the previous model before the swap, so the
            // old model stops triggering refreshes here and is no longer drawn.
            if (model != null) {
                removeOverplots()
                model!!.removeTableLensListener(listener)
                model!!.axisGroupModel.axisOrder!!.removeOrderListener(orderListener)
                model!!.axisGroupModel.removeAxisListener(axisListener)
            }

            field = value

            if (model != null) {
                createOverplots()
                model!!.addTableLensListener(listener)
                model!!.axisGroupModel.axisOrder!!.addOrderListener(orderListener)
                model!!.axisGroupModel.addAxisListener(axisListener)
            }

            // The timer is restarted even when the new model is null, so a refresh is still
            // requested after the swap.
            timer.restart()
        }

    /**
     * Whole table lens changes go through the timer, while axis and order changes below go through
     * scheduleUpdate instead.
     */
    private val listener = object : TableLensListener {
        override fun tableLensChanged() {
            timer.restart()
        }
    }

    private val axisListener = object : AxisListener {
        override fun axisChanged() {
            scheduleUpdate()
        }
    }

    /**
     * Every order event is handled the same way, whether it is a reorder, a visibility change, an
     * addition or a removal.
     */
    private val orderListener = object : OrderListener<AxisModel<Row, Column>> {
        override fun orderChanged(event: OrderEvent<AxisModel<Row, Column>>) {
            scheduleUpdate()
        }

        override fun orderVisibility(event: OrderEvent<AxisModel<Row, Column>>) {
            scheduleUpdate()
        }

        override fun orderAdded(event: OrderEvent<AxisModel<Row, Column>>) {
            scheduleUpdate()
        }

        override fun orderRemoved(event: OrderEvent<AxisModel<Row, Column>>) {
            scheduleUpdate()
        }
    }

    protected val timer: CPTimer = CPHelper.instance.createTimer("TableLensResizer", 40, false, object: CPTimerListener {
        override fun timerTriggered() {
            // With a zero or negative width or height, the trigger does nothing, so no refresh
            // runs against an empty area.
            if (width > 0 && height > 0) {
                refresh()
            }
        }
    })

    /** Removes the layers, and their listeners from the model's visual layers. */
    private fun removeOverplots() {
        // The list is filled by the init block of each AbstractVisualLayerIDrawing. Detaching each
        // listener before clearing the list keeps the old visual layers from calling repaint.
        visualLayerDrawings.forEach { it.visualLayer.removeVisualListener(it.visualListener) }
        visualLayerDrawings.clear()
        canvas.removeAllLayers()
    }

    /**
     * Layers are added in a fixed order. The first three visual layers paint full-width bands
     * behind the bars, and the later ones paint the bars themselves.
     */
    override fun createOverplots() {
        val model = model
        if (model != null) {
            // Clearing first keeps repeated calls from stacking duplicate layers and listeners.
            removeOverplots()

            val backgroundColorDrawing: IDrawing = object : AbstractIDrawing() {
                override fun draw(g: IGraphics, point: Point2D?, width: Double, height: Double, clipBounds: Rectangle) {
                    // With no view or no theme background, nothing is filled and the layer stays
                    // transparent.
                    val background = view?.colorTheme?.value?.background
                    if (background != null) {
                        g.color = background
                        g.fillRectangle2D(Rectangle2D.Double(0.0, 0.0, width, height))
                    }
                }
            }

            canvas.addLayer(backgroundColorDrawing)

            canvas.addDensityLayer(view!!.rendering.value!!, object : AbstractVisualLayerIDrawing(model.visual.multipleSelected) {
                override fun draw(g: IGraphics, x: Int, y: Int, width: Int, height: Int, row: Row) {
                    // Passing the component width instead of the bar width turns each selected row
                    // into a full-width shadow band drawn with the selectedShadowPalette.
                    g.fillRectangle(x, y, this@AbstractTableLensComponent.width, height)
                }
            }, LogPressure(), object : PaletteProvider {
                override fun getPalette(): FixedPalette = view!!.colorTheme.value!!.selectedShadowPalette
            })

            canvas.addLayer(object : AbstractVisualLayerIDrawing(model.visual.singleSelected) {
                val color = colorOf(255, 0, 0)
                override fun draw(g: IGraphics, x: Int, y: Int, width: Int, height: Int, row: Row) {
                    g.color = color
                    g.fillRectangle(x, y, this@AbstractTableLensComponent.width, height)
                }
            })

            canvas.addLayer(object : AbstractVisualLayerIDrawing(model.visual.probed) {
                val selectionColor = colorOf(255, 0, 0)
                val color = colorOf(255, 200, 0)

                override fun draw(g: IGraphics, x: Int, y: Int, width: Int, height: Int, row: Row) {
                    g.color = color
                    // The probe band reaches one pixel above and one pixel below the row. A probed
                    // row that is also selected gets red over its own height, which leaves orange
                    // edges visible.
                    g.fillRectangle(x, y - 1, this@AbstractTableLensComponent.width, height + 2)
                    if (this@AbstractTableLensComponent.model!!.visual.selection.isSelected(row)) {
                        g.color = selectionColor
                        g.fillRectangle(x, y, this@AbstractTableLensComponent.width, height)
                    }
                }
            })

            canvas.addDensityLayer(view!!.rendering.value!!, object : AbstractVisualLayerIDrawing(model.visual.filtered) {
                // The filtered rows are drawn only when the view's showFiltered flag is set and
                // the visual layer itself is active.
                override fun isActive(): Boolean = view!!.showFiltered.value!! && super.isActive()

                override fun draw(g: IGraphics, x: Int, y: Int, width: Int, height: Int, row: Row) {
                    g.fillRectangle(x, y, width, height)
                }
            }, LogPressure(), object : PaletteProvider {
                override fun getPalette(): FixedPalette = view!!.colorTheme.value!!.ghostedPalette
            })

            canvas.addDensityLayer(view!!.rendering.value!!, object : AbstractVisualLayerIDrawing(model.visual.visible) {
                override fun draw(g: IGraphics, x: Int, y: Int, width: Int, height: Int, row: Row) {
                    g.fillRectangle(x, y, width, height)
                }
            }, LogPressure(), object : PaletteProvider {
                override fun getPalette(): FixedPalette = view!!.colorTheme.value!!.visiblePalette
            })

            // Color mapping layer
            canvas.addAveragingLayer(view!!.rendering.value!!, object : AbstractVisualLayerIDrawing(model.visual.colorMapped) {
                override fun draw(g: IGraphics, x: Int, y: Int, width: Int, height: Int, row: Row) {
                    // This assumes colorMapping returns a color for every row in the colorMapped
                    // layer.
                    g.color = this@AbstractTableLensComponent.model!!.colorMapping.getColor(row)!!
                    g.fillRectangle(x, y, width, height)
                }
            })

            canvas.addBufferedLayer(object : AbstractVisualLayerIDrawing(model.visual.colored) {
                override fun draw(g: IGraphics, x: Int, y: Int, width: Int, height: Int, row: Row) {
                    g.color = this@AbstractTableLensComponent.model!!.coloring.getColor(row)!!
                    g.fillRectangle(x, y, width, height)
                }
            })

            // This second multipleSelected layer paints the bars themselves, using the parameter
            // width, with the selectedPalette over the colored bars.
            canvas.addDensityLayer(view!!.rendering.value!!, object : AbstractVisualLayerIDrawing(model.visual.multipleSelected) {
                override fun draw(g: IGraphics, x: Int, y: Int, width: Int, height: Int, row: Row) {
                    g.fillRectangle(x, y, width, height)
                }
            }, LogPressure(), object : PaletteProvider {
                override fun getPalette(): FixedPalette = view!!.colorTheme.value!!.selectedPalette
            })

            canvas.addLayer(object : AbstractVisualLayerIDrawing(model.visual.singleSelected) {
                override fun draw(g: IGraphics, x: Int, y: Int, width: Int, height: Int, row: Row) {
                    g.color = view!!.colorTheme.value!!.selection
                    g.fillRectangle(x, y, width, height)
                }
            })

            canvas.addLayer(object : AbstractVisualLayerIDrawing(model.visual.probed) {
                override fun draw(g: IGraphics, x: Int, y: Int, width: Int, height: Int, row: Row) {
                    g.color = view!!.colorTheme.value!!.probing
                    // This is the same probe highlight as the band layer, but it is limited to
                    // each bar and uses the theme's probing and selection colors.
                    g.fillRectangle(x, y - 1, width, height + 2)

                    if (this@AbstractTableLensComponent.model!!.visual.selection.isSelected(row)) {
                        g.color = view!!.colorTheme.value!!.selection
                        g.fillRectangle(x, y, width, height)
                    }
                }
            })

            // Overplot layers for rubber band
            canvas.addLayer(object : RubberbandDrawing(view!!.rubberBand) {
                // The theme is read from the view on each access, so the rubber band follows theme
                // changes.
                override val colorTheme: Property<ColorTheme>
                    get() {
                        return view!!.colorTheme
                    }
            })
        }
    }

    /**
     * The pixel width used for column positions and bar lengths, and for the full-width bands.
     */
    protected abstract val width: Int

    protected abstract val height: Int

    protected abstract fun refresh()

    /**
     * The fraction of each column left empty to the right of its bar. At 0.2, a 100-pixel column
     * holds bars of at most 80 pixels.
     */
    private val margin = 0.2

    /**
     * Spreads row indices over height - 1 pixels using integer math, multiplying before dividing.
     * For example, index 50 of 101 rows at height 301 lands at y = 50 * 300 / 100 = 150. With zero
     * or one row everything sits at y 0.
     */
    private fun getY(row: Row, count: Int, height: Int): Int = if (count > 1) {
        model!!.getIndex(row) * (height - 1) / (count - 1)
    } else {
        0
    }

    /**
     * Maps a pixel back to the last row drawn at or above it over the same height - 1 span. For
     * example, y 150 with 101 rows at height 301 gives (151 * 100 - 1) / 300 = 50.
     */
    private fun getIndex(y: Int): Int = minOf(((y + 1) * (model!!.objectCount - 1) - 1) / (height - 1), model!!.objectCount - 1)

    /**
     * x is ignored: only y picks the row, and a filtered row gives null.
     */
    override fun getClosestRow(x: Int, y: Int): Row? {
        val row = model!!.getObject(getIndex(y))
        return if (!model!!.filter!!.isFiltered(row)) row else null
    }

    override fun getRows(rect: Rectangle2D): List<Row> {

        val list = ArrayList<Row>()

        // Both ends are inclusive, so a rectangle inside a single row's span still returns that
        // row unless it is filtered.
        for (i in getIndex(rect.minY.toInt())..getIndex(rect.maxY.toInt())) {
            val row = model!!.getObject(i)
            if (!model!!.filter!!.isFiltered(row)) {
                list.add(row);
            }
        }

        return list
    }

    protected abstract fun repaint()

    private val visualLayerDrawings = ArrayList<AbstractVisualLayerIDrawing>()

    /**
     * Constructing any instance registers its listener and adds it to visualLayerDrawings, so only
     * removeOverplots undoes that.
     */
    abstract inner class AbstractVisualLayerIDrawing protected constructor(internal val visualLayer: VisualLayer<Row>) : AbstractIDrawing() {
        internal val visualListener = object : VisualListener {
            override fun visualChanged() {
                this@AbstractTableLensComponent.repaint()
            }
        }

        init {
            visualLayer.addVisualListener(visualListener)
            visualLayerDrawings += this
        }

        override fun isActive() = visualLayer.isActive

        override fun draw(g: IGraphics, point: Point2D?, width: Double, height: Double, clipBounds: Rectangle) {
            if (visualLayer.objectCount > 0) {
                val height = this@AbstractTableLensComponent.height
                val model = model!!
                val axisOrder = model.axisGroupModel.axisOrder!!
                val count = model.objectCount

                // Spacing uses the model's full row count, not the layer's count, so a layer's
                // rows line up with the others. For example, height 300 with 100 rows gives bars 3
                // pixels tall, and with 1000 rows the ceiling of 0.3 is 1.
                val rowHeight = Math.max(ceil(height.toDouble() / count), 1.0).toInt()

                if (!g.isThreadSafe) {
                    for (row in visualLayer) {
                        draw(g, row, height, axisOrder, count, rowHeight)
                    }
                } else {
                    // Create tasks to execute concurrently on the thread pool.
                    val nTasks = Math.min(Runtime.getRuntime().availableProcessors(), visualLayer.objectCount)
                    val nRowsPerTask = visualLayer.objectCount / nTasks
                    val todo = MutableList<Callable<Unit>>(nTasks) { nTask ->
                        val fromRow = nTask * nRowsPerTask
                        val toRow =
                                if (nTask < nTasks - 1) fromRow + nRowsPerTask else visualLayer.objectCount
                        object : Callable<Unit> {
                            override fun call() {
                                for (index in fromRow until toRow) {
                                    draw(g, visualLayer.getObject(index), height, axisOrder, count, rowHeight)
                                }
                            }
                        }
                    }

                    try {
                        // Tasks are executed
                        val answers = executor!!.invokeAll(todo)


                        // Handle answers
                        for (future in answers) {
                            try {
                                future.get()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // Each axis column runs from that axis's location to the next axis's location, and the
        // last column ends at 1.0, as fractions of the component width. Axes with no location, and
        // rows with no value on an axis, draw nothing there.
        protected fun draw(g: IGraphics, row: Row, height: Int, axisOrder: MutableVisibleOrder<AxisModel<Row, Column>>, count: Int, rowHeight: Int) {
            val y = getY(row, count, height)
            for (i in 0 until axisOrder.size()) {
                val axisModel = axisOrder[i]!!
                val x1 = model?.getLocation(axisModel)
                val x2 = if (i + 1 < axisOrder.size()) {
                    model?.getLocation(axisOrder[i + 1]!!)
                } else {
                    1.0
                }
                if (x1 != null && x2 != null) {
                    val value = axisModel.getValue(row)
                    if (value != null) {
                        val cw = this@AbstractTableLensComponent.width
                        // For example, width 500 with x1 0.2 and x2 0.4 gives x = 100 and w = (200
                        // - 100) * 0.8 = 80. On an axis from 0 to 10, value 5 then gives a width
                        // of 40.
                        val x = (x1 * cw).toInt()
                        val w = ((x2 * cw - x) * (1 - margin)).toInt()

                        val range = axisModel.maximum - axisModel.minimum
                        var width = (w * (value.toDouble() - axisModel.minimum) / range).toInt()
                        // The bar is clamped to between 1 pixel and the column's usable width, so
                        // values at or below the minimum still show a 1-pixel mark.
                        width = Math.min(w, width)
                        width = Math.max(1, width)
                        draw(g, x, y, width, rowHeight, row)
                    }
                }
            }
        }

        // Receives the pixel rectangle of one bar for one row. Implementations above may ignore
        // the width to paint full-width bands.
        abstract fun draw(g: IGraphics, x: Int, y: Int, width: Int, height: Int, row: Row)
    }

    companion object {
        private const val MULTITHREADED = true

        /**
         * The executor is created once and shared by every component, and it is used only by the
         * thread-safe drawing path.
         */
        private val executor: ExecutorService? = if (MULTITHREADED) CPHelper.instance.visualizationExecutorService() else null
    }
}
