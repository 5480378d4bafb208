// Small stand-in for the com.daltevex.plot guide library, written for this project: only named by ScatterPlotView.
package com.daltevex.plot.guide

interface Guide
