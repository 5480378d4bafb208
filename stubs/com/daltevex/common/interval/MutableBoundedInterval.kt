// Small stand-in for the com.daltevex.common interval library, written for this project: only named by ScatterPlotView.
package com.daltevex.common.interval

interface MutableBoundedInterval
