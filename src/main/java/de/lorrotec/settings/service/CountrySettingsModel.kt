/*
 * Radio-button entry that selects a country: its title is the localized name for countryCode, and
 * it counts as selected whenever the localization's current country equals that code.
 */
package de.lorrotec.settings.service

import androidx.databinding.Bindable
import de.lorrotec.base.localization.Localization
import de.lorrotec.settings.api.ApiSettingsItem

class CountrySettingsModel(parent: ApiSettingsItem? = null,
						   val countryCode: String,
						   val itemType: String?,
						   private val localization: Localization)
	: RadioButtonSettingsModel(parent) {

	override val type: String
		get() = itemType ?: ""

	override val title: String
		get() = localization.countryNameForCode(countryCode)

	@get:Bindable
	@set:Bindable
	override var isSelected: Boolean
		get() = localization.country == countryCode
		set(value) {
			// Only true is applied and clearing is ignored, because selecting another entry
			// replaces the country.
			if (value) localization.country = countryCode
		}
}
