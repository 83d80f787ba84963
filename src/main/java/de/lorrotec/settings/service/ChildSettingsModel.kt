/*
 * Settings entry whose click opens its children when it has items and opens its link otherwise, so
 * exactly one of the two click flags is true; a null itemType gives an empty type.
 */
package de.lorrotec.settings.service

import de.lorrotec.settings.R
import de.lorrotec.settings.api.ApiSettingsItem

class ChildSettingsModel(parent: ApiSettingsItem? = null, title: String,
						 val itemType: String?, link: String? = null, items: MutableList<SettingsModel>,
						 var marginStart: Int = R.dimen.child_settings_item_margin_start)
	: SettingsModel(parent = parent, title = title, link = link, items = items) {

	override val openLinkOnClick: Boolean
		get() = items.isEmpty()

	override val openChildrenOnClick: Boolean
		get() = items.isNotEmpty()

	override val type: String
		get() = itemType ?: ""
}
