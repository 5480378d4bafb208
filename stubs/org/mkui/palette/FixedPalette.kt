// Small stand-in for the org.mkui palette library, written for this project.
package org.mkui.palette

import java.awt.Color
import kotlin.math.roundToInt

class FixedPalette(private vararg val colors: Color) {
    /** The colour at a fraction between 0 (first colour) and 1 (last colour). */
    fun getColor(fraction: Double): Color = colors[(fraction * (colors.size - 1)).roundToInt().coerceIn(colors.indices)]
}
