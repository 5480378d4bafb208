// Small stand-in for the com.daltevex.common properties library, written for this project.
package com.daltevex.common.properties

class PropertyEvent<T>(val oldValue: T?, val newValue: T?)

interface PropertiesListener<K> {
    fun propertyChanged(name: K, event: PropertyEvent<Any>)
}

interface Property<T> {
    val value: T
}

open class MutableProperty<T>(value: T) : Property<T> {
    internal val listeners = mutableListOf<(PropertyEvent<Any>) -> Unit>()

    override var value: T = value
        set(value) {
            val event = PropertyEvent<Any>(field, value)
            field = value
            listeners.forEach { it(event) }
        }
}

interface MutableProperties<K> {
    fun createProperty(key: K, value: Any?)

    fun getProperty(key: K): MutableProperty<Any?>

    fun replaceProperty(key: K, property: MutableProperty<*>)

    fun addPropertiesListener(listener: PropertiesListener<K>)
}

/** One property per key; a change of a held property's value, or a replacement, notifies the listeners. */
class EnumProperties<K : Enum<K>>(keys: Array<K>) : MutableProperties<K> {
    private val properties = HashMap<K, MutableProperty<Any?>>()
    private val listeners = mutableListOf<PropertiesListener<K>>()
    private val forwarders = keys.associateWith { key -> { event: PropertyEvent<Any> -> listeners.forEach { it.propertyChanged(key, event) } } }

    override fun createProperty(key: K, value: Any?) = replaceProperty(key, MutableProperty(value))

    override fun getProperty(key: K) = properties.getValue(key)

    @Suppress("UNCHECKED_CAST")
    override fun replaceProperty(key: K, property: MutableProperty<*>) {
        val forwarder = forwarders.getValue(key)
        val old = properties.put(key, property as MutableProperty<Any?>)
        old?.listeners?.remove(forwarder)
        property.listeners += forwarder
        forwarder(PropertyEvent(old?.value, property.value))
    }

    override fun addPropertiesListener(listener: PropertiesListener<K>) {
        listeners += listener
    }
}
