/*
 * A list model only holds its items, in order, for a list view to show.
 */
package com.daltevex.high_d.list

class ListModel<T>(val items: List<T>)

abstract class AbstractListView(val listModel: ListModel<*>)
