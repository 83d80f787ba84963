/*
 * Expandable data-privacy entry with a description and a toggle that switches analytics collection
 * on or off.
 */
package de.lorrotec.settings.service

import androidx.databinding.Bindable
import androidx.databinding.library.baseAdapters.BR
import de.lorrotec.base.analytics.AnalyticsService
import de.lorrotec.base.analytics.AnalyticsSettings
import de.lorrotec.settings.api.ApiSettingsItem

class PrivacySettingsModel(parent: ApiSettingsItem? = null, title: String, val description: String, link: String?,
						   private val analyticsSettings: AnalyticsSettings, private val analyticsService: AnalyticsService)
	: SettingsModel(parent, title, link) {

	override val type: String
		get() = TYPE_DATA_PRIVACY

	override val openLinkOnClick: Boolean
		get() = hasLink

	@Bindable
	var expanded: Boolean = false
		set(value) {
			if (field != value) {
				field = value
				notifyPropertyChanged(BR.expanded)
			}
		}

	/**
	 * Holds the value seen at construction; the setter compares against it to detect a change
	 * instead of re-reading the settings.
	 */
	private var analyticsEnabledFlag = analyticsSettings.isAnalyticsEnabled()
	@get:Bindable
	@set:Bindable
	var analyticsEnabled: Boolean
		get() = analyticsSettings.isAnalyticsEnabled()
		set(value) {
			// On a change, the choice is stored, passed to the analytics service and reported as
			// data_privacy_enabled "1" or "0".
			if (analyticsEnabledFlag != value) {
				analyticsEnabledFlag = value
				val property = if (value) "1" else "0"
				analyticsSettings.setAnalyticsEnabled(value)
				analyticsService.setAnalyticsEnabled(value)
				analyticsService.setUserProperty("data_privacy_enabled", property)
			}
			// Fires even when nothing changed, so bindings re-read the getter's live value.
			notifyPropertyChanged(BR.analyticsEnabled)
		}
}
