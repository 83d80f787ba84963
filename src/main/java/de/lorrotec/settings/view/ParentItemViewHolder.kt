/*
 * Header row for a parent settings level that binds a ParentSettingsModel and has two separate tap
 * targets.
 */
package de.lorrotec.settings.view

import de.lorrotec.settings.databinding.SettingsParentItemBinding
import de.lorrotec.settings.service.ParentSettingsModel

class ParentItemViewHolder(
    private val binding: SettingsParentItemBinding,
    onItemSelected: (Int) -> Unit,
    onNavigateBackCallback: () -> Unit
) : BindingViewHolder<ParentSettingsModel>(binding) {

    init {
        // Tapping the row reports its position, while the back button only triggers navigation
        // back and does not pass a position.
        binding.parentSettingsItemRoot.setOnClickListener { onItemSelected(adapterPosition) }
        binding.parentSettingsItemBackButton.setOnClickListener { onNavigateBackCallback() }
    }

    override fun bind(item: ParentSettingsModel) {
        super.bind(item)
        binding.model = item
        binding.executePendingBindings()
    }
}
