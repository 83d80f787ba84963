package de.lorrotec.socialwall.modal

/**
 * Represents a filter to apply on the Social Wall URL
 *
 */
data class SocialWallFilters(var filterText: String, var isEnabled: Boolean)
