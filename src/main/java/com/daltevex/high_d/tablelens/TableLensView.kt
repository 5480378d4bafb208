/*
 * Declares the settings a table lens view exposes, each held as a property. The setters take a
 * whole property, and PropertyType names each setting by key.
 */
package com.daltevex.high_d.tablelens

import com.daltevex.common.properties.MutableProperty
import com.daltevex.common.properties.Property
import org.mkui.canvas.Rendering
import org.mkui.component.CPComponent
import org.mkui.graphics.colortheme.ColorTheme
import org.mkui.rubberband.RubberBand

interface TableLensView<Row, Column> : CPComponent {
    val colorTheme: MutableProperty<ColorTheme>

    fun setColorTheme(colorTheme: MutableProperty<ColorTheme>?)

    /**
     * Unlike the other settings, this one is a plain Boolean, not a property.
     */
    var isShowTiming: Boolean

    val showFiltered: Property<Boolean>

    /**
     * TableLensTest hands in a property holding false, and after that filtered rows are no longer
     * drawn.
     */
    fun setShowFiltered(showFiltered: MutableProperty<Boolean>?)

    val antialiasing: MutableProperty<Boolean>

    fun setAntialiasing(antialiasing: MutableProperty<Boolean>?)

    val rendering: MutableProperty<Rendering>

    fun setRendering(rendering: MutableProperty<Rendering>?)

    val columnSize: MutableProperty<Int?>

    val rowSize: MutableProperty<Int?>

    val rubberBand: RubberBand

    enum class PropertyType {
        ShowTiming,
        ShowFiltered,
        Antialiasing,
        Rendering,
        ColumnSize,
        RowSize,
        ColorTheme
    }
}
