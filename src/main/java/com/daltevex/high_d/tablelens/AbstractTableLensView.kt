/*
 * Base class for table lens views that keeps their display settings in an EnumProperties store
 * keyed by TableLensView.PropertyType. The init block creates every default and then registers a
 * listener, so any later value change calls the subclass's createOverplots. Order events go
 * through refresh() instead. The setters replace a whole property object and then call
 * createOverplots. All getters look the property up again on each read, so they see the
 * replacements.
 */
package com.daltevex.high_d.tablelens

import com.daltevex.common.properties.EnumProperties
import com.daltevex.common.properties.MutableProperties
import com.daltevex.common.properties.MutableProperty
import com.daltevex.common.properties.PropertiesListener
import com.daltevex.common.properties.Property
import com.daltevex.common.properties.PropertyEvent
import com.daltevex.order.OrderEvent
import com.daltevex.order.OrderListener
import org.mkui.canvas.Rendering
import org.mkui.graphics.colortheme.ColorTheme
import org.mkui.graphics.colortheme.LightColorTheme
import org.mkui.rubberband.RubberBand
import org.mkui.rubberband.SimpleRubberBand

abstract class AbstractTableLensView<Row, Column> : TableLensView<Row, Column> {

    /**
     * Getters below cast entries to typed properties, so each entry's value type must match the
     * default given to it in init.
     */
    protected val properties: MutableProperties<TableLensView.PropertyType> = EnumProperties(TableLensView.PropertyType.values())

    override val rubberBand: RubberBand = SimpleRubberBand()

    /**
     * Subclasses supply refresh(), called on every order event, and createOverplots(), called on
     * property changes and after replacements.
     */
    protected abstract fun refresh()
    protected abstract fun createOverplots()

    /**
     * Not registered anywhere in this class; it only reacts once a subclass attaches it to an
     * order source.
     */
    protected val orderListener: OrderListener<Row> = object : OrderListener<Row> {
        override fun orderChanged(event: OrderEvent<Row>) {
            refresh()
        }

        override fun orderVisibility(event: OrderEvent<Row>) {
            refresh()
        }

        override fun orderAdded(event: OrderEvent<Row>) {
            refresh()
        }

        override fun orderRemoved(event: OrderEvent<Row>) {
            refresh()
        }
    }

    /**
     * Reacts to a change of any property, whatever its name, by rebuilding the overplots.
     */
    private val propertiesListener = object : PropertiesListener<TableLensView.PropertyType> {
        override fun propertyChanged(name: TableLensView.PropertyType, event: PropertyEvent<Any>) {
            createOverplots()
        }
    }

    init {
        properties.createProperty(TableLensView.PropertyType.ShowTiming, false)
        properties.createProperty(TableLensView.PropertyType.ShowFiltered, true)
        properties.createProperty(TableLensView.PropertyType.Antialiasing, true)
        properties.createProperty(TableLensView.PropertyType.Rendering, Rendering.Density)
        properties.createProperty(TableLensView.PropertyType.ColumnSize, 45)
        properties.createProperty(TableLensView.PropertyType.RowSize, 0)
        properties.createProperty(TableLensView.PropertyType.ColorTheme, LightColorTheme())

        // Added after all properties exist, so creating the defaults cannot reach createOverplots
        // while a subclass is still unconstructed during superclass init.
        properties.addPropertiesListener(propertiesListener)
    }

    /**
     * Looked up on each access, so after setColorTheme this returns the replacement object.
     */
    override val colorTheme: MutableProperty<ColorTheme> get() = properties.getProperty(TableLensView.PropertyType.ColorTheme) as MutableProperty<ColorTheme>

    override fun setColorTheme(colorTheme: MutableProperty<ColorTheme>?) {
        // The !! throws NullPointerException for a null argument. Unlike the other setters here,
        // this one does not call createOverplots itself.
        properties.replaceProperty(TableLensView.PropertyType.ColorTheme, colorTheme!!)
    }

    /**
     * Stored in the property store rather than a field; the getter's cast to Boolean relies on the
     * false default created in init.
     */
    override var isShowTiming: Boolean
        get() = properties.getProperty(TableLensView.PropertyType.ShowTiming).value as Boolean
        set(value) {
            properties.getProperty(TableLensView.PropertyType.ShowTiming).value = value
        }

    override val showFiltered: Property<Boolean> get() {
        return properties.getProperty(TableLensView.PropertyType.ShowFiltered) as Property<Boolean>
    }

    override fun setShowFiltered(showFiltered: MutableProperty<Boolean>?) {
        properties.replaceProperty(TableLensView.PropertyType.ShowFiltered, showFiltered!!)
        // Rebuilds directly rather than depending on whether the replacement raises a property
        // event.
        createOverplots()
    }

    override val antialiasing: MutableProperty<Boolean> get() = properties.getProperty(TableLensView.PropertyType.Antialiasing) as MutableProperty<Boolean>

    override fun setAntialiasing(antialiasing: MutableProperty<Boolean>?) {
        properties.replaceProperty(TableLensView.PropertyType.Antialiasing, antialiasing!!)
        createOverplots()
    }

    override val rendering: MutableProperty<Rendering> get() = properties.getProperty(TableLensView.PropertyType.Rendering) as MutableProperty<Rendering>

    override fun setRendering(rendering: MutableProperty<Rendering>?) {
        properties.replaceProperty(TableLensView.PropertyType.Rendering, rendering!!)
        createOverplots()
    }

    /**
     * Typed Int? although the defaults created in init, 45 and 0, are non-null Ints.
     */
    override val columnSize: MutableProperty<Int?> get() = properties.getProperty(TableLensView.PropertyType.ColumnSize) as MutableProperty<Int?>

    override val rowSize: MutableProperty<Int?> get() = properties.getProperty(TableLensView.PropertyType.RowSize) as MutableProperty<Int?>
}
