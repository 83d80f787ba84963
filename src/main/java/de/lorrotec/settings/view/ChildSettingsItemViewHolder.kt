/*
 * Row holder for a child settings entry that binds a ChildSettingsModel and reports taps on the
 * row root with the holder's position.
 */
package de.lorrotec.settings.view

import de.lorrotec.settings.databinding.SettingsChildItemBinding
import de.lorrotec.settings.service.ChildSettingsModel

class ChildSettingsItemViewHolder(
    private val binding: SettingsChildItemBinding,
    onItemSelected: (Int) -> Unit
) : BindingViewHolder<ChildSettingsModel>(binding) {

    init {
        // adapterPosition is read when the tap happens, so the callback gets the row's current
        // position even after the list has shifted.
        binding.childSettingsItemRoot.setOnClickListener {
            onItemSelected(adapterPosition)
        }
    }

    override fun bind(item: ChildSettingsModel) {
        super.bind(item)
        binding.model = item
        binding.executePendingBindings()
    }
}
