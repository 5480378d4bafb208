/*
 * Swing list view that shows the list model's items in a JList, built lazily on the first
 * getNativeComponent call from the items present at that moment.
 */
package com.daltevex.high_d.list.swing

import com.daltevex.high_d.list.AbstractListView
import com.daltevex.high_d.list.ListModel
import javax.swing.JComponent
import javax.swing.JList

class SwingListView(listModel: ListModel<*>?) : AbstractListView(listModel!!) {

    fun setStyleClass(vararg styleClasses: String) {

    }

    private val list by lazy { JList(this.listModel.items.toTypedArray()) }

    fun getNativeComponent(): JComponent {
        return list
    }
}
