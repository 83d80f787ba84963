/*
 * Settings group that opens its children when it has items; only a childless group with a link
 * opens that link, and a group with neither leaves both click flags false.
 */
package de.lorrotec.settings.service

import de.lorrotec.settings.api.ApiSettingsItem

class GroupSettingsModel(parent: ApiSettingsItem? = null, title: String, val itemType: String?, link: String? = null,
						 items: MutableList<SettingsModel>)
	: SettingsModel(parent = parent, title = title, link = link, items = items) {

	override val openLinkOnClick: Boolean
		get() = !hasItems && hasLink

	override val openChildrenOnClick: Boolean
		get() = items.isNotEmpty()

	override val type: String
		get() = itemType ?: ""
}
