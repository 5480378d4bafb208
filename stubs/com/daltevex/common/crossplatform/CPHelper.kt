// Small stand-in for the com.daltevex.common cross-platform library, written for this project.
package com.daltevex.common.crossplatform

import com.daltevex.common.timer.CPTimer
import com.daltevex.common.timer.CPTimerListener
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CPHelper private constructor() {
    private val executor by lazy {
        Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()) { task -> Thread(task).apply { isDaemon = true } }
    }

    fun visualizationExecutorService(): ExecutorService = executor

    fun createTimer(name: String, delay: Int, coalesce: Boolean, listener: CPTimerListener) = CPTimer(delay, coalesce, listener)

    companion object {
        @JvmField
        val instance = CPHelper()
    }
}
