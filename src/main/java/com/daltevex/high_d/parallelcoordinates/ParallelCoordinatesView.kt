/*
 * Lists what a parallel coordinates view holds for its component: rendering and colour settings,
 * whether filtered rows show, a rubber band, the axis layout and a replaceable geometry.
 */
package com.daltevex.high_d.parallelcoordinates

import com.daltevex.common.properties.Property
import org.mkui.canvas.Rendering
import org.mkui.component.CPComponent
import org.mkui.graphics.colortheme.ColorTheme
import org.mkui.rubberband.RubberBand

interface ParallelCoordinatesView<Row, Column> : CPComponent {
    val rendering: Property<Rendering>

    val colorTheme: Property<ColorTheme>

    val showFiltered: Property<Boolean>

    val rubberBand: RubberBand

    val parallelCoordinatesLayout: ParallelCoordinatesLayout

    val geometry: Property<ParallelCoordinatesGeometry<Row, Column>>
}
