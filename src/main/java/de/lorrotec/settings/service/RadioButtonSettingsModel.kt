/*
 * Base for selectable radio-button entries: subclasses supply isSelected, and isVisible returns
 * true unless a subclass overrides it.
 */
package de.lorrotec.settings.service

import androidx.databinding.Bindable
import de.lorrotec.settings.api.ApiSettingsItem

abstract class RadioButtonSettingsModel(parent: ApiSettingsItem?) : SettingsModel(parent) {
	@get:Bindable
	@set:Bindable
	abstract var isSelected: Boolean

	@Bindable
	private val visible = true

	open fun isVisible() = visible
}
