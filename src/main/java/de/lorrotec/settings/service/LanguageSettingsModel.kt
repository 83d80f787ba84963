/*
 * Radio-button entry that selects the app language: its title is the localized name for
 * languageCode, and selection reads and writes the localization's current language.
 */
package de.lorrotec.settings.service

import androidx.databinding.Bindable
import de.lorrotec.base.localization.Localization
import de.lorrotec.settings.api.ApiSettingsItem

class LanguageSettingsModel(parent: ApiSettingsItem? = null,
							val languageCode: String,
							val itemType: String?,
							private val localization: Localization)
	: RadioButtonSettingsModel(parent) {

	override val type: String
		get() = itemType ?: ""

	override val title: String
		get() = localization.languageNameForCode(languageCode)

	@get:Bindable
	@set:Bindable
	override var isSelected: Boolean
		get() = localization.language == languageCode
		set(value) {
			// Only true is applied; deselecting changes nothing.
			if (value) localization.language = languageCode
		}

	/**
	 * Hidden unless the code is among the localization's available languages, in place of the base
	 * class's always-visible default.
	 */
	override fun isVisible() = localization.availableLanguages.contains(languageCode)
}
