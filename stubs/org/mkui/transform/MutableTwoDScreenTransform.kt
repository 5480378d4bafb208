// Small stand-in for the org.mkui transform library, written for this project: only named by ScatterPlotView.
package org.mkui.transform

interface MutableTwoDScreenTransform
