// Small stand-in for the org.mkui geometry library, written for this project: java.awt.geom underneath.
package org.mkui.geom

import java.awt.geom.Path2D

typealias Line2D = java.awt.geom.Line2D
typealias PathIterator = java.awt.geom.PathIterator
typealias Point2D = java.awt.geom.Point2D
typealias Rectangle = java.awt.Rectangle

open class Rectangle2D(x: kotlin.Double, y: kotlin.Double, width: kotlin.Double, height: kotlin.Double) : java.awt.geom.Rectangle2D.Double(x, y, width, height) {
    class Double(x: kotlin.Double, y: kotlin.Double, width: kotlin.Double, height: kotlin.Double) : Rectangle2D(x, y, width, height)
}

interface Shape {
    fun getPathIterator(): PathIterator
}

/** A path of moves and lines. */
class Path : Path2D.Double(), Shape {
    override fun getPathIterator(): PathIterator = getPathIterator(null)
}
