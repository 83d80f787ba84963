/*
 * Row holder for a settings group that binds a GroupSettingsModel and reports row taps with the
 * current adapter position.
 */
package de.lorrotec.settings.view

import de.lorrotec.settings.databinding.GroupSettingsItemBinding
import de.lorrotec.settings.service.GroupSettingsModel

class GroupSettingsItemViewHolder(
    private val binding: GroupSettingsItemBinding,
    private val onItemSelected: (Int) -> Unit
) : BindingViewHolder<GroupSettingsModel>(binding) {

    init {
        binding.groupSettingsItemRoot.setOnClickListener {
            onItemSelected(adapterPosition)
        }
    }

    override fun bind(item: GroupSettingsModel) {
        super.bind(item)
        binding.model = item
        // Applies the new model immediately, so the recycled row is measured with its new content
        // instead of waiting for the next frame.
        binding.executePendingBindings()
    }
}
