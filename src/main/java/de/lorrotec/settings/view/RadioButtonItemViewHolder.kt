/*
 * Radio button row that binds a RadioButtonSettingsModel and lets a tap anywhere on the row select
 * its radio button.
 */
package de.lorrotec.settings.view

import de.lorrotec.settings.databinding.SettingsRadioButtonItemBinding
import de.lorrotec.settings.service.RadioButtonSettingsModel

class RadioButtonItemViewHolder(
    private val binding: SettingsRadioButtonItemBinding,
    private val onValueChange: (() -> Unit)?
) : BindingViewHolder<RadioButtonSettingsModel>(binding) {

    init {
        binding.groupSettingsItemRoot.setOnClickListener {
            // The radio button is clicked only when it is not already selected, so tapping a
            // chosen row leaves it selected.
            if (!binding.checkboxRadioButton.isSelected) {
                binding.checkboxRadioButton.performClick()
            }
            // This runs on every row tap, even when the selection did not change; a null callback
            // means no one is notified.
            onValueChange?.invoke()
        }
    }

    override fun bind(item: RadioButtonSettingsModel) {
        super.bind(item)
        binding.model = item
        binding.executePendingBindings()
    }
}
