/*
 * Row holder for a notification setting. It binds a NotificationSettingsModel, and a tap on the
 * switch wrapper calls the callback without any position.
 */
package de.lorrotec.settings.view

import de.lorrotec.settings.databinding.SettingsNotificationItemBinding
import de.lorrotec.settings.service.NotificationSettingsModel

class NotificationItemViewHolder(
    private val binding: SettingsNotificationItemBinding,
    switchClickedCallback: () -> Unit
) : BindingViewHolder<NotificationSettingsModel>(binding) {

    init {
        // The callback has no arguments, so the receiver must work out for itself which setting
        // changed.
        binding.notificationSettingsItemSwitchWrapper.setOnClickListener { switchClickedCallback() }
    }

    override fun bind(item: NotificationSettingsModel) {
        super.bind(item)
        binding.model = item
        binding.executePendingBindings()
    }
}
