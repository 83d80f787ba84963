/*
 * Wraps another entry by copying its parent, title and link and reusing its type; a click opens
 * the link when the original has one, and hasItems reads a private flag that starts false.
 */
package de.lorrotec.settings.service

class ParentSettingsModel(val original: SettingsModel) : SettingsModel(original.parent, original.title, original.link) {
	override val type: String
		get() = original.type

	override val openLinkOnClick: Boolean
		get() = hasLink

	override val hasLink: Boolean
		get() = original.link != null

	private var itemsPresent: Boolean = false

	override val hasItems: Boolean
		get() = itemsPresent
}
