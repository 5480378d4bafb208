package com.daltevex.high_d.list.swing

import com.daltevex.high_d.list.AbstractListView
import com.daltevex.high_d.list.ListModel
import javax.swing.JComponent

/**
 * listModel!! throws when null is passed, so a model is required even though the parameter type is
 * nullable.
 */
class SwingListView(listModel: ListModel<*>?) : AbstractListView(listModel!!) {

    fun setStyleClass(vararg styleClasses: String) {

    }

    fun getNativeComponent(): JComponent {
        TODO("Not yet implemented")
    }
}
