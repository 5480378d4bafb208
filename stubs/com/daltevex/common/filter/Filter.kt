// Small stand-in for the com.daltevex.common filter library, written for this project.
package com.daltevex.common.filter

import com.daltevex.common.selection.MutableSelection

interface Filter {
    fun isFiltered(row: Any?): Boolean
}

/** Filters out the rows it is given. */
class MutableFilter : MutableSelection<Any?>(), Filter {
    override fun isFiltered(row: Any?) = isSelected(row)
}
