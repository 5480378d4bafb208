// Small stand-in for the org.mkui colour theme library, written for this project.
package org.mkui.graphics.colortheme

import java.awt.Color
import org.mkui.color.colorOf
import org.mkui.palette.FixedPalette

open class ColorTheme(
    val background: Color,
    val foreground: Color,
    val axis: Color,
    val selection: Color,
    val probing: Color,
    val selectedShadowPalette: FixedPalette,
    val ghostedPalette: FixedPalette,
    val visiblePalette: FixedPalette,
    val selectedPalette: FixedPalette
)

class LightColorTheme : ColorTheme(
    Color.WHITE,
    Color.BLACK,
    colorOf(160, 160, 160),
    colorOf(200, 0, 0),
    colorOf(255, 150, 0),
    FixedPalette(colorOf(255, 235, 235), colorOf(255, 190, 190)),
    FixedPalette(colorOf(240, 240, 240), colorOf(215, 215, 215)),
    FixedPalette(colorOf(150, 170, 200), colorOf(20, 50, 120)),
    FixedPalette(colorOf(240, 120, 120), colorOf(200, 0, 0))
)
