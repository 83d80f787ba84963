/*
 * Result of loading settings: the model list on success, or an error code (0 by default) with a
 * message.
 */
package de.lorrotec.settings.service

sealed class FetchSettingsResult {
	data class Success(val data: List<SettingsModel>) : FetchSettingsResult()

	data class Error(val code: Int = 0, val message: String) : FetchSettingsResult()
}
