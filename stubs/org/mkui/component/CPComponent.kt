// Small stand-in for the org.mkui component library, written for this project.
package org.mkui.component

import javax.swing.JComponent

interface CPComponent {
    fun getNativeComponent(): JComponent
}

interface CPInteractiveComponentProvider : CPComponent

open class CPComponentWrapper(private val component: CPComponent) : CPComponent {
    override fun getNativeComponent() = component.getNativeComponent()
}
