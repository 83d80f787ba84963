/*
 * Footer row with no data or binding, so bind and unbind do nothing.
 */
package de.lorrotec.settings.view

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class FooterViewHolder(root: View) : RecyclerView.ViewHolder(root), ItemViewHolder<Unit> {
    override fun bind(item: Unit) {}
    override fun unbind() {}
}
