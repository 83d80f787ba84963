/*
 * Base row holder that wraps a data binding as its item view; unbind releases that binding, and
 * subclasses extend the empty bind.
 */
package de.lorrotec.settings.view

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import de.lorrotec.settings.service.SettingsModel

abstract class BindingViewHolder<T : SettingsModel>(
    private val binding: ViewDataBinding
) : RecyclerView.ViewHolder(binding.root), ItemViewHolder<T> {
    override fun unbind() {
        binding.unbind()
    }

    override fun bind(item: T) {}
}
