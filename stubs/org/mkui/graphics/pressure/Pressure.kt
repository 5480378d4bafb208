// Small stand-in for the org.mkui pressure library, written for this project.
package org.mkui.graphics.pressure

import kotlin.math.ln

interface Pressure {
    fun transform(v: Double): Double
}

class LogPressure : Pressure {
    override fun transform(v: Double) = ln(1 + v)
}
