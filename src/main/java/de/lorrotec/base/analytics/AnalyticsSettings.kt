/*
 * Declares how the analytics opt-in and notification state are stored and read, and how a default
 * notification channel is created.
 */
package de.lorrotec.base.analytics

interface AnalyticsSettings {
    fun isAnalyticsEnabled(): Boolean
    fun setAnalyticsEnabled(enabled: Boolean)

    fun createDefaultNotificationChannelIfNecessary()
    fun saveNotificationState(isEnabled: Boolean)
    fun areNotificationsEnabled(): Boolean
    fun getNotificationState(): Boolean
}
