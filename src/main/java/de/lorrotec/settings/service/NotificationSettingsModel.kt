/*
 * Settings entry that shows whether notifications are enabled and keeps analytics in step with
 * that state.
 */
package de.lorrotec.settings.service

import androidx.databinding.Bindable
import de.lorrotec.base.analytics.AnalyticsService
import de.lorrotec.base.analytics.AnalyticsSettings

class NotificationSettingsModel(title: String, private val analyticsSettings: AnalyticsSettings, private val analyticsService: AnalyticsService)
	: SettingsModel(null, title) {

	@get:Bindable
	val notificationsEnabled: Boolean
		get() {
			val notificationEnabled = analyticsSettings.areNotificationsEnabled()
			// Reading this has side effects: when the current state differs from the stored one
			// (for example stored false but now enabled), the new state is saved and push_enabled
			// is sent as "1". The property is therefore sent once per change.
			if (notificationEnabled != analyticsSettings.getNotificationState()) {
				analyticsSettings.saveNotificationState(notificationEnabled)
				updateUserPropertyForPush(notificationEnabled)
			}
			return notificationEnabled
		}

	override val type: String
		get() = TYPE_NOTIFICATION

	private fun updateUserPropertyForPush(isNotificationEnabled: Boolean) {
		val property = if (isNotificationEnabled) "1" else "0"
		analyticsService.setUserProperty("push_enabled", property)
	}
}
