/*
 * Renders a parallel coordinates plot on a canvas as a stack of drawing layers and answers picking
 * queries against the same row polylines. Setting the model detaches the old one, rebuilds the
 * layers through createOverplots, registers a listener that repaints, clears the shape cache and
 * restarts the resize timer. Row shapes come from the view's geometry and are memoised in a Cache
 * that drawing and picking share. Each visual-layer drawing registers itself in
 * visualLayerDrawings when constructed, so removeOverplots can detach its listener. When the
 * graphics reports itself thread-safe, rows are drawn in parallel on a shared executor.
 */
package com.daltevex.high_d.parallelcoordinates

import com.daltevex.common.concurrent.ExecutorService
import com.daltevex.common.concurrent.Runtime
import com.daltevex.common.crossplatform.CPHelper
import com.daltevex.common.selection.Selection
import com.daltevex.common.selection.SelectionListener
import com.daltevex.common.timer.CPTimer
import com.daltevex.common.timer.CPTimerListener
import java.awt.Color
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import org.mkui.canvas.CPCanvas
import org.mkui.canvas.PaletteProvider
import org.mkui.color.colorOf
import org.mkui.component.CPComponentWrapper
import org.mkui.geom.Line2D
import org.mkui.geom.Path
import org.mkui.geom.PathIterator
import org.mkui.geom.Point2D
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import org.mkui.graphics.AbstractIDrawing
import org.mkui.graphics.IGraphics
import org.mkui.graphics.colortheme.ColorTheme
import org.mkui.graphics.pressure.LogPressure
import org.mkui.graphics.pressure.Pressure
import org.mkui.palette.FixedPalette
import org.mkui.rubberband.RubberBand
import org.mkui.rubberband.RubberbandDrawing
import org.mkui.visual.VisualLayer
import org.mkui.visual.VisualListener

/**
 * Subclasses supply size, refresh and repaint; level selects the layout level whose bounds size
 * every shape this component builds and draws.
 */
abstract class AbstractParallelCoordinatesComponent<Row, Column> protected constructor(protected val view: ParallelCoordinatesView<Row, Column>, protected val canvas: CPCanvas, protected val level: Int) : CPComponentWrapper(canvas), ParallelCoordinatesComponent<Row, Column> {


    /**
     * Read on every timer tick; refresh runs only while both width and height are positive.
     */
    protected abstract val width: Int
    protected abstract val height: Int
    protected abstract fun refresh()
    protected abstract fun repaint()

    /** Removes the layers, and their listeners from the model's visual layers. */
    private fun removeOverplots() {
        visualLayerDrawings.forEach { it.visualLayer.removeVisualListener(it.visualListener) }
        visualLayerDrawings.clear()
        canvas.removeAllLayers()
    }

    /**
     * Does nothing without a model. All layers and their listeners are removed first so repeated
     * calls don't stack duplicates, then re-added in a fixed order: filtered and visible density,
     * colour, selections, probing, annotations, then rubber band last.
     */
    override fun createOverplots() {
        if (model != null) {
            removeOverplots()
            // Background and back axes are added first so that rows paint over them; the front
            // axes later repeat the axes on top with a thicker stroke.
            canvas.addLayer(backgroundDrawing(this))
            canvas.addLayer(backAxesDrawing(this))
            // The numbers passed to each drawing (3, 5, 7, 8, 9, 11, 12) are the layer argument
            // forwarded to the geometry when a row's shape is built. view.rendering.value is read
            // at this call, not on each frame.
            canvas.addDensityLayer(view.rendering.value, filteredDrawing(this, model!!.visual.filtered, cache, level), LogPressure(), ghostedPaletteProvider(this))
            canvas.addDensityLayer(view.rendering.value, visibleDrawing(this, model!!.visual.visible, cache, level), LogPressure(), visiblePaletteProvider(this))
            canvas.addAveragingLayer(view.rendering.value, colorMappedDrawing(this, model!!.visual.colorMapped, cache, level))
            // Explicitly coloured rows use a plain buffered layer, while colour-mapped rows above
            // go through an averaging layer.
            canvas.addBufferedLayer(coloredDrawing(this, model!!.visual.colored, cache, level))
            canvas.addDensityLayer(view.rendering.value, multipleSelectedDrawing(this, model!!.visual.multipleSelected, cache, level), LogPressure(), selectedPaletteProvider(this))
            canvas.addLayer(singleSelectedDrawing(this, model!!.visual.singleSelected, cache, level))
            canvas.addLayer(probedDrawing(this, model!!.visual.probed, cache, level))
            // Annotation layers draw with fixed translucent colours (alpha 200) instead of theme
            // colours, probing first and selection second.
            canvas.addLayer(AnnotationIDrawing(model!!.visual.annotationProbing, colorOf(255, 150, 0, 200)))
            canvas.addLayer(AnnotationIDrawing(model!!.visual.annotationSelection, colorOf(255, 100, 0, 200)))
            canvas.addLayer(frontAxesDrawing(this))
            canvas.addLayer(rubberBandDrawing(this, view.rubberBand))
        }
    }

    /**
     * Picking calls this with layer 0, drawings call the cache with their own layer number.
     */
    protected fun getShape(layer: Int, row: Row, level: Int): Shape? {
        return cache.getShape(layer, row, level)
    }


    /**
     * Reads layout, geometry and model from the enclosing component each time it builds a shape.
     */
    inner class Cache {


        // Shapes are computed once per row and reused until cleared
        private val shapes = ConcurrentHashMap<Row, Shape>()

        /**
         * The key is the row alone, so whichever layer and level first request a row decide the
         * shape that every later caller gets until clear. On a miss the level bounds height is
         * truncated, e.g. 300.7 becomes 300, before the geometry builds the shape.
         */
        fun getShape(layer: Int, row: Row, level: Int): Shape? {
            if (shapes.containsKey(row)) {
                return shapes[row]
            }

            val b = view.parallelCoordinatesLayout.getLevelBounds(level)
            val fullHeight = b.height.toInt()
            val shape = createShape(fullHeight, layer, row, level)

            shapes[row] = shape!!

            return shape
        }

        /**
         * Always builds a fresh shape and never stores it; annotation drawing relies on this.
         */
        fun createShape(fullHeight: Int, layer: Int, row: Row, level: Int) : Shape? =
            view.geometry.value.createGeometry(view, model, fullHeight, layer, row, level)


        /**
         * Called on every model change and from clearCache, which together are the only places
         * cached shapes are dropped.
         */
        fun clear() {
            shapes.clear()
        }


    }



    private inner class AnnotationIDrawing(private val selection: Selection<Any>,
                                           private val color: Color) : AbstractIDrawing() {


        /**
         * Kept in a field so the listener stays referenced as long as the drawing; it is
         * registered through addWeakSelectionListener.
         */
        private val selectionListener = annotationSelectionListener(this)

        init {
            selection.addWeakSelectionListener(selectionListener)
        }


        override fun isActive(): Boolean {
            return selection.isActive
        }

        /**
         * Each annotated row is rebuilt with layer 1 on every draw rather than taken from the
         * cache, and the level bounds are looked up once per row.
         */
        override fun draw(g: IGraphics, point: Point2D?, width: Double, height: Double, clipBounds: Rectangle) {
            for (row in selection) {
                g.color = color
                val b = view.parallelCoordinatesLayout.getLevelBounds(level)
                val fullHeight = b.height.toInt()

                val shape = cache.createShape(fullHeight, 1, row as Row, level)!!
                g.drawShape(shape)
            }
        }
    }

    /**
     * Construction has side effects: the listener is attached to the visual layer and the drawing
     * is appended to visualLayerDrawings, so each instance stays tracked until removeOverplots.
     * Subclasses only paint a single row.
     */
    abstract inner class AbstractVisualLayerIDrawing(internal val visualLayer: VisualLayer<Row>,
                                                     internal val cache: Cache,
                                                     internal val layer: Int,
                                                     internal val level: Int) : AbstractIDrawing() {
        /** Held so that removeOverplots can remove it from the layer again. */
        internal val visualListener = visualLayerListener(this)

        init {
            visualLayer.addVisualListener(visualListener)
            visualLayerDrawings += this
        }


        override fun isActive(): Boolean {
            return visualLayer.isActive
        }

        /**
         * Empty layers draw nothing. Graphics that are not thread-safe are painted row by row on
         * the calling thread; otherwise rows are split into task ranges handed to the shared
         * executor.
         */
        override fun draw(g: IGraphics, point: Point2D?, width: Double, height: Double, clipBounds: Rectangle) {
            if (visualLayer.objectCount > 0) {
                init(g)
                if (!g.isThreadSafe) {
                    for (row in visualLayer) {
                        val geometry = cache.getShape(layer, row, level)
                        if (geometry != null) {
                            draw(g, geometry, row)
                        }
                    }
                } else {

                    // Split the rows evenly across tasks; the last task also takes the remainder
                    val nTasks = Math.min(Runtime.getRuntime().availableProcessors(), visualLayer.objectCount)
                    val nRowsPerTask = visualLayer.objectCount / nTasks
                    val todo = ArrayList<Callable<Any>>(nTasks)
                    for (nTask in 0 until nTasks) {
                        val fromRow = nTask * nRowsPerTask
                        val toRow = if (nTask < nTasks - 1) fromRow + nRowsPerTask else visualLayer.objectCount
                        todo.add(drawTask(this, fromRow, toRow, g))
                    }
                    try {
                        // A failing task is printed and the remaining answers are still read; an
                        // exception from invokeAll itself is printed too, and draw then returns
                        // normally.
                        val answers = executor!!.invokeAll(todo)
                        for (answer in answers) {
                            try {
                                answer.get()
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

        /**
         * Called once per draw before any row is painted; it does nothing here.
         */
        fun init(g: IGraphics) {}

        /**
         * Receives a non-null shape already looked up for this drawing's layer and level.
         */
        abstract fun draw(g: IGraphics, shape: Shape, row: Row)
    }


    companion object {
        /**
         * Stroke widths used by the layer factories below: probing 4.0 is widest, then axes 3.0,
         * selection 2.0, coloured rows 1.5 and the rubber band 1.0.
         */
        private const val coloredStroke = 1.5
        private const val probingStroke = 4.0
        private const val selectionStroke = 2.0
        private const val axisStroke = 3.0
        private const val rubberbandStroke = 1.0

        private const val MULTITHREADED = true

        /**
         * Obtained once and shared by every instance; only the thread-safe drawing branch uses it.
         */
        private val executor: ExecutorService? = CPHelper.instance.visualizationExecutorService()

        /**
         * Euclidean distance, e.g. (0,0) to (3,4) gives 5.
         */
        fun distance(x1: Double, y1: Double, x2: Double, y2: Double): Double {
            return Math.sqrt((x1 -x2)*(x1-x2) + (y1-y2)*(y1 - y2))
        }

        /**
         * Clamps negative input to 0 and passes positives unchanged, e.g. -2 gives 0 and 3 gives
         * 3.
         */
        private val logPressure = object : Pressure {
            override fun transform(v: Double): Double {
                return if (v > 0.0) v else 0.0
            }
        }

    }

    private val cache = Cache()

    /**
     * Filled by AbstractVisualLayerIDrawing constructors and emptied by removeOverplots.
     */
    private val visualLayerDrawings = ArrayList<AbstractVisualLayerIDrawing>()

    /**
     * The listener and the layers are removed from the old model before the swap so that model no
     * longer triggers repaints and is no longer drawn. The cache is cleared because its shapes
     * were built for the old model's rows.
     */
    override var model: ParallelCoordinatesModel<Row, Column>? = null
        set(value) {
            if (field != null) field!!.removeParallelCoordinatesListener(listener)
            removeOverplots()
            field = value
            if (value != null) {
                createOverplots()
                value.addParallelCoordinatesListener(listener)
            }
            // The cache is cleared even when the new model is null.
            cache.clear()
            // Restarting the timer lets its tick refresh the component for the new model once it
            // has a positive size.
            if (value != null) timer.restart()
        }



    /**
     * Model changes only repaint; cached shapes stay until clearCache or a model swap.
     */
    private val listener : ParallelCoordinatesListener = object : ParallelCoordinatesListener {
        override fun parallelCoordinatesChanged() {
            repaint()
        }
    }

    /**
     * On each tick, refresh is skipped while the component has zero width or height.
     */
    protected val timer: CPTimer = CPHelper.instance.createTimer("ParallelCoordinates\$Resizer", 40, true, object : CPTimerListener {
        override fun timerTriggered() {
            if (width > 0 && height > 0) refresh()
        }
    })

    override fun clearCache() {
        cache.clear()
    }

    /**
     * Scans every unfiltered row's layer-0 shape and keeps the row nearest to (x, y), measured to
     * each path start point and to each line segment. Strict less-than keeps the first row found
     * on ties. Path coordinates are truncated to Int. Example: point (5,5) against segment
     * (0,0)–(10,0) gives distance 5. Returns null without a model or when no unfiltered row has a
     * shape; any segment type other than move or line throws.
     */
    override fun getClosestRow(x: Int, y: Int): Row? {
        var bestdistance = Double.MAX_VALUE
        var bestrow: Row? = null

        if (model != null) {
            for (row in 0 until model!!.objectCount) {
                val r = model!!.getObject(row)

                if (!model!!.filter.isFiltered(r)) {
                    val line = getShape(0, r, level)
                    if (line != null) {
                        val pi = line.getPathIterator()
                        // Six floats hold the coordinates of any segment that currentSegment
                        // reports.
                        val data = FloatArray(6)
                        var previousX = 0
                        var previousY = 0

                        while (!pi.isDone) {

                            val segType = pi.currentSegment(data)
                            when (segType) {
                                PathIterator.SEG_MOVETO -> {
                                    previousX = data[0].toInt()
                                    previousY = data[1].toInt()
                                    val distance = distance(previousX.toDouble(), previousY.toDouble(), x.toDouble(), y.toDouble())
                                    if (distance < bestdistance) {
                                        bestdistance = distance
                                        bestrow = r
                                    }
                                }
                                PathIterator.SEG_LINETO -> {
                                    val currentX = data[0].toInt()
                                    val currentY = data[1].toInt()
                                    val distance = Line2D.ptSegDist(previousX.toDouble(), previousY.toDouble(), currentX.toDouble(), currentY.toDouble(), x.toDouble(), y.toDouble())
                                    if (distance < bestdistance) {
                                        bestdistance = distance
                                        bestrow = r
                                    }
                                    previousX = currentX
                                    previousY = currentY
                                }
                                else -> throw Error("Segmented type unsupported")
                            }

                            pi.next()
                        }
                    }
                }

            }
        }
        return bestrow
    }

    /**
     * Collects unfiltered rows whose layer-0 polyline has a segment crossing r; a path made of a
     * lone move point never matches. Returns null without a model and an empty list when nothing
     * matches.
     */
    override fun getRows(r: Rectangle2D): List<Row>? {
        if (model != null) {
            val rows = mutableListOf<Row>()
            for (row in 0 until model!!.objectCount) {
                val r0 = model!!.getObject(row)

                if (!model!!.filter.isFiltered(r0)) {
                    val line = getShape(0, r0, level)
                    if (line != null) {
                        val pi = line.getPathIterator()
                        val data = FloatArray(6)
                        var previousX = 0
                        var previousY = 0

                        while (!pi.isDone) {

                            val segType = pi.currentSegment(data)
                            when (segType) {
                                PathIterator.SEG_MOVETO -> {
                                    previousX = data[0].toInt()
                                    previousY = data[1].toInt()
                                }
                                PathIterator.SEG_LINETO -> {
                                    val currentX = data[0].toInt()
                                    val currentY = data[1].toInt()
                                    if (r.intersectsLine(previousX.toDouble(), previousY.toDouble(), currentX.toDouble(), currentY.toDouble())) {
                                        rows.add(r0)
                                        // Leaves the segment loop after the first hit, so each row
                                        // is added at most once.
                                        break
                                    }
                                    previousX = currentX
                                    previousY = currentY
                                }
                                else -> Error("Segmented type unsupported")
                            }

                            pi.next()
                        }
                    }
                }

            }

            return rows
        }
        return null
    }

    /**
     * Fills the whole canvas area with the current theme background on every draw.
     */
    private fun backgroundDrawing(component: AbstractParallelCoordinatesComponent<Row, Column>) = object : AbstractIDrawing() {
        override fun draw(g: IGraphics, point: Point2D?, width: Double, height: Double, clipBounds: Rectangle) {
            g.color = component.view.colorTheme.value.background
            g.fillRectangle2D(Rectangle2D.Double(0.0, 0.0, width, height))
        }
    }

    private fun backAxesDrawing(component: AbstractParallelCoordinatesComponent<Row, Column>) = axesDrawing(component, 1.0)

    /**
     * Shown only while the view's showFiltered flag and the visual layer are both active.
     */
    private fun filteredDrawing(component: AbstractParallelCoordinatesComponent<Row, Column>, visualLayer: VisualLayer<Row>, cache: Cache, level: Int) =
        object : AbstractVisualLayerIDrawing(visualLayer, cache, 3, level) {
            override fun isActive() = component.view.showFiltered.value && super.isActive()

            override fun draw(g: IGraphics, shape: Shape, row: Row) = g.drawShape(shape)
        }

    /**
     * Each palette provider reads the current colour theme on every getPalette call, so theme
     * changes reach density layers without rebuilding them.
     */
    private fun ghostedPaletteProvider(component: AbstractParallelCoordinatesComponent<Row, Column>) = paletteProvider(component) { it.ghostedPalette }

    private fun visibleDrawing(component: AbstractParallelCoordinatesComponent<Row, Column>, visualLayer: VisualLayer<Row>, cache: Cache, level: Int) =
        visualLayerDrawing(visualLayer, cache, 5, level) { g, shape, _ -> g.drawShape(shape) }

    private fun visiblePaletteProvider(component: AbstractParallelCoordinatesComponent<Row, Column>) = paletteProvider(component) { it.visiblePalette }

    /**
     * The colour is looked up per row from the model's colour mapping and must not be null.
     */
    private fun colorMappedDrawing(component: AbstractParallelCoordinatesComponent<Row, Column>, visualLayer: VisualLayer<Row>, cache: Cache, level: Int) =
        visualLayerDrawing(visualLayer, cache, 7, level) { g, shape, row ->
            g.color = component.model!!.colorMapping.getColor(row)!!
            g.drawShape(shape)
        }

    /**
     * Uses the model's coloring rather than colorMapping and draws with the wider coloured stroke.
     */
    private fun coloredDrawing(component: AbstractParallelCoordinatesComponent<Row, Column>, visualLayer: VisualLayer<Row>, cache: Cache, level: Int) =
        visualLayerDrawing(visualLayer, cache, 8, level) { g, shape, row ->
            g.color = component.model!!.coloring.getColor(row)!!
            g.drawShape(shape, coloredStroke)
        }

    private fun multipleSelectedDrawing(component: AbstractParallelCoordinatesComponent<Row, Column>, visualLayer: VisualLayer<Row>, cache: Cache, level: Int) =
        visualLayerDrawing(visualLayer, cache, 9, level) { g, shape, _ -> g.drawShape(shape) }

    private fun selectedPaletteProvider(component: AbstractParallelCoordinatesComponent<Row, Column>) = paletteProvider(component) { it.selectedPalette }

    /**
     * Single selection and probing use theme colours with thicker strokes so they stand out over
     * density layers.
     */
    private fun singleSelectedDrawing(component: AbstractParallelCoordinatesComponent<Row, Column>, visualLayer: VisualLayer<Row>, cache: Cache, level: Int) =
        visualLayerDrawing(visualLayer, cache, 11, level) { g, shape, _ ->
            g.color = component.view.colorTheme.value.selection
            g.drawShape(shape, selectionStroke)
        }

    private fun probedDrawing(component: AbstractParallelCoordinatesComponent<Row, Column>, visualLayer: VisualLayer<Row>, cache: Cache, level: Int) =
        visualLayerDrawing(visualLayer, cache, 12, level) { g, shape, _ ->
            g.color = component.view.colorTheme.value.probing
            g.drawShape(shape, probingStroke)
        }

    private fun frontAxesDrawing(component: AbstractParallelCoordinatesComponent<Row, Column>) = axesDrawing(component, axisStroke)

    private fun rubberBandDrawing(component: AbstractParallelCoordinatesComponent<Row, Column>, rubberBand: RubberBand) =
        object : RubberbandDrawing(rubberBand, rubberbandStroke) {
            // The getter reads the view's colour theme on each access rather than capturing it
            // once.
            override val colorTheme get() = component.view.colorTheme
        }

    /** One vertical line per axis across the level bounds. */
    private fun axesDrawing(component: AbstractParallelCoordinatesComponent<Row, Column>, lineWidth: Double) = object : AbstractIDrawing() {
        override fun draw(g: IGraphics, point: Point2D?, width: Double, height: Double, clipBounds: Rectangle) {
            val layout = component.view.parallelCoordinatesLayout
            val b = layout.getLevelBounds(component.level)
            // Axis positions come from the layout per index and total count, so reordering or
            // hiding axes changes x on the next draw.
            val count = component.model!!.axisGroupModel.axisOrder.size()
            g.color = component.view.colorTheme.value.axis
            for (i in 0 until count) {
                val x = layout.getAxisX(component.level, i, count)
                g.drawShape(Path().apply {
                    moveTo(x, b.minY)
                    lineTo(x, b.maxY)
                }, lineWidth)
            }
        }
    }

    private fun paletteProvider(component: AbstractParallelCoordinatesComponent<Row, Column>, palette: (ColorTheme) -> FixedPalette) = object : PaletteProvider {
        override fun getPalette() = palette(component.view.colorTheme.value)
    }

    /**
     * Adapts a per-row lambda to a visual-layer drawing so each layer factory needs only its paint
     * code.
     */
    private fun visualLayerDrawing(visualLayer: VisualLayer<Row>, cache: Cache, layer: Int, level: Int, paint: (IGraphics, Shape, Row) -> Unit) =
        object : AbstractVisualLayerIDrawing(visualLayer, cache, layer, level) {
            override fun draw(g: IGraphics, shape: Shape, row: Row) = paint(g, shape, row)
        }

    private fun visualLayerListener(drawing: AbstractVisualLayerIDrawing) = object : VisualListener {
        // Any change in a visual layer repaints the whole component.
        override fun visualChanged() = repaint()
    }

    private fun annotationSelectionListener(drawing: AnnotationIDrawing) = object : SelectionListener {
        override fun selectionChanged() = repaint()
    }

    /** Draws the rows fromRow until toRow of the drawing's visual layer. */
    private fun drawTask(drawing: AbstractVisualLayerIDrawing, fromRow: Int, toRow: Int, g: IGraphics) = Callable<Any> {
        for (index in fromRow until toRow) {
            val row = drawing.visualLayer.getObject(index)
            val shape = drawing.cache.getShape(drawing.layer, row, drawing.level)
            if (shape != null) drawing.draw(g, shape, row)
        }
    }
}
