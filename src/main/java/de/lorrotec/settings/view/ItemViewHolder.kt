/*
 * Contract shared by every row holder: fill the row from an item and release it.
 */
package de.lorrotec.settings.view

interface ItemViewHolder<T> {
    fun bind(item: T)
    fun unbind()
}
