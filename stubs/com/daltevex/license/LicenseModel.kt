// Small stand-in for the com.daltevex.license library, written for this project: only named by ScatterPlotView.
package com.daltevex.license

interface LicenseModel
