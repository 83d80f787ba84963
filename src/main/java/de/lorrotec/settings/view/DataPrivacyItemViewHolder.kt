/*
 * Row holder for a data privacy entry. A tap on the title reports the row position, and a tap on
 * the image flips the model's expanded flag with a short animated relayout.
 */
package de.lorrotec.settings.view

import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.ViewGroup

import de.lorrotec.settings.databinding.SettingsChildDataPrivacyItemBinding
import de.lorrotec.settings.service.PrivacySettingsModel

class DataPrivacyItemViewHolder(
    private val binding: SettingsChildDataPrivacyItemBinding,
    onItemSelected: (Int) -> Unit
) : BindingViewHolder<PrivacySettingsModel>(binding) {

    init {
        binding.settingsItemPrivacyItemTitle.setOnClickListener {
            onItemSelected(adapterPosition)
        }

        binding.settingsItemPrivacyImage.setOnClickListener {
            handleExpandCollapseButtonClicked()
        }
    }

    private fun handleExpandCollapseButtonClicked() {
        // Until bind has set a model there is nothing to toggle, so early taps are ignored.
        val currentItem = binding.model ?: return

        val transition = AutoTransition()
            .apply {
                duration = 200
                // The divider is left out of the animation and jumps straight to its new place.
                excludeTarget(binding.settingsItemPrivacyContainerDivider, true)
            }

        // The transition starts on the parent list rather than the row, so neighbouring rows slide
        // smoothly as this row grows or shrinks.
        TransitionManager.beginDelayedTransition(binding.root.parent as ViewGroup, transition)

        currentItem.expanded = !currentItem.expanded
        // Applies the flag change at once, so the transition captures the new layout in the same
        // frame.
        binding.executePendingBindings()
    }

    override fun bind(item: PrivacySettingsModel) {
        super.bind(item)
        binding.model = item
        binding.executePendingBindings()
    }
}
