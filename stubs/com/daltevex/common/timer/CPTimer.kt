// Small stand-in for the com.daltevex.common timer library, written for this project: a Swing timer.
package com.daltevex.common.timer

import javax.swing.Timer

interface CPTimerListener {
    fun timerTriggered()
}

/** Fires once on the Swing thread, delay milliseconds after the last restart. */
class CPTimer(delay: Int, coalesce: Boolean, listener: CPTimerListener) {
    private val timer = Timer(delay) { listener.timerTriggered() }.apply {
        isRepeats = false
        isCoalesce = coalesce
    }

    fun restart() = timer.restart()
}
