/*
 * Declares the contract for a scatter plot component parameterised by row and column types. The
 * component is bound to a ScatterPlotModel and exposes its visible extent as mutable X and Y range
 * models and a screen transform. It exposes listener registration, zooming and hit-testing that
 * maps screen coordinates or rectangles back to rows. Display settings are exposed as
 * MutableProperty objects, some of which callers can swap out through paired setters. PropertyType
 * names those settings.
 */
package com.daltevex.high_d.scatterplot

import com.daltevex.common.interval.MutableBoundedInterval
import com.daltevex.common.properties.MutableProperties
import com.daltevex.common.properties.MutableProperty
import com.daltevex.license.LicenseModel
import com.daltevex.plot.guide.Guide
import java.awt.Color
import org.mkui.canvas.KeyListener
import org.mkui.canvas.MouseListener
import org.mkui.canvas.MouseMotionListener
import org.mkui.canvas.MouseWheelListener
import org.mkui.canvas.Rendering
import org.mkui.component.CPComponent
import org.mkui.geom.Rectangle2D
import org.mkui.graphics.colortheme.ColorTheme
import org.mkui.rubberband.RubberBand
import org.mkui.transform.MutableTwoDScreenTransform

interface ScatterPlotView<Row, Column> : CPComponent {
    var model: ScatterPlotModel<Row, Column>?

    val properties: MutableProperties<*>?

    val colorTheme: MutableProperty<ColorTheme>

    var isMaintainAspectRatio: Boolean

    /**
     * Takes a nullable property while the colorTheme getter is declared non-null, so callers
     * replace the whole property object rather than only its value.
     */
    fun setColorTheme(colorTheme: MutableProperty<ColorTheme>?)

    fun getXRangeModel(): MutableBoundedInterval

    fun getYRangeModel(): MutableBoundedInterval

    fun getScreenTransform(): MutableTwoDScreenTransform

    fun getXGuide(): Guide?

    fun getYGuide(): Guide?

    val rubberBand: RubberBand

    fun addMouseListener(l: MouseListener)

    fun addMouseMotionListener(l: MouseMotionListener)

    fun addMouseWheelListener(l: MouseWheelListener)

    fun addKeyListener(listener: KeyListener)

    /**
     * The target region is given as two X bounds and two Y bounds; animate selects whether the
     * change is shown as a transition.
     */
    fun zoom(animate: Boolean, x1: Double, x2: Double, y1: Double, y2: Double)

    var isSelectionMode: Boolean

    /**
     * The nullable return lets implementations report that no row is close to the given screen
     * point.
     */
    fun getClosestRow(x: Int, y: Int): Row?

    fun getRows(rect: Rectangle2D): List<Row>

    val showFiltered: MutableProperty<Boolean>

    fun setShowFiltered(showFiltered: MutableProperty<Boolean>?)

    /**
     * Unlike showFiltered, antialiasing and rendering, showGrid has no setter for replacing the
     * property object.
     */
    val showGrid: MutableProperty<Boolean>

    val antialiasing: MutableProperty<Boolean>

    fun setAntialiasing(antialiasing: MutableProperty<Boolean>?)

    val rendering: MutableProperty<Rendering>

    fun setRendering(rendering: MutableProperty<Rendering>?)

    val gridThickness: MutableProperty<Float>

    val showColor: MutableProperty<Color>

    val regression: MutableProperty<Boolean>

    val markerSize: MutableProperty<Double>

    val displayLabels: MutableProperty<Boolean>

    val sizeProportion: MutableProperty<SizeProportion>

    var isShowTiming: Boolean

    fun setLicenseModel(licenseModel: LicenseModel?)

    /**
     * Has no entry for timing display, which the interface exposes only as the plain Boolean
     * isShowTiming.
     */
    enum class PropertyType {
        ShowFiltered,
        ShowGrid,
        Antialiasing,
        Rendering,
        GridThickness,
        ShowColor,
        Regression,
        MarkerSize,
        ColorTheme,
        DisplayLabels,
        SizeProportion
    }
}
