// Small stand-in for the org.mkui colour library, written for this project.
package org.mkui.color

import java.awt.Color

fun colorOf(red: Int, green: Int, blue: Int, alpha: Int = 255) = Color(red, green, blue, alpha)
