/*
 * Two empty interfaces that give scatter plot types a name.
 */
package com.daltevex.high_d.scatterplot

/** Named by the ScatterPlotView contract, which has no implementation yet. */
interface ScatterPlotModel<Row, Column>

interface SizeProportion
