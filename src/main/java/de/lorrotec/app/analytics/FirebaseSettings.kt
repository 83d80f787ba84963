/*
 * Keeps the analytics and notification preferences in SharedPreferences and manages the app's
 * default notification channel. Both stored flags default to true until first written. Writes use
 * apply(), so later reads see them at once while the disk write happens in the background.
 * areNotificationsEnabled reads no preference. It combines the system-wide app toggle with the
 * default channel's state, so it returns true only after
 * createDefaultNotificationChannelIfNecessary has created that channel.
 */
package de.lorrotec.app.analytics

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import androidx.core.app.NotificationManagerCompat
import de.lorrotec.app.R
import de.lorrotec.base.analytics.AnalyticsSettings

class FirebaseSettings(
    private val context: Context, private val sharedPreferences: SharedPreferences
) : AnalyticsSettings {

    override fun isAnalyticsEnabled(): Boolean {
        return sharedPreferences.getBoolean(KEY_ANALYTICS_ENABLED, true)
    }

    override fun saveNotificationState(isEnabled: Boolean) {
        sharedPreferences.edit().putBoolean(KEY_NOTIFICATION, isEnabled).apply()
    }

    /**
     * Returns only the saved flag, which is independent of the system-derived result of
     * areNotificationsEnabled.
     */
    override fun getNotificationState(): Boolean {
        return sharedPreferences.getBoolean(KEY_NOTIFICATION, true)
    }

    /**
     * A channel is created only when none with the configured id exists, so repeated calls leave
     * an existing channel untouched.
     */
    override fun createDefaultNotificationChannelIfNecessary() {
        val channelId = context.getString(R.string.default_notification_channel_id)
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationChannels = notificationManager.notificationChannels

        val ids = notificationChannels.map { it.id }
        if (!ids.contains(channelId)) {
            val channel = NotificationChannel(
                channelId,
                context.getString(R.string.default_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )

            // The light colour and public lockscreen visibility are applied only at creation; a
            // channel that already exists keeps its own settings.
            channel.lightColor = context.resources.getColor(R.color.notification_light_color)
            channel.enableLights(true)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun areNotificationsEnabled(): Boolean {
        val notificationManager = NotificationManagerCompat.from(context)
        val systemNotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = context.getString(R.string.default_notification_channel_id)
        val notificationChannel = systemNotificationManager.getNotificationChannel(channelId)
        // True only when the channel exists, its importance is not none, and app-wide
        // notifications are allowed. A missing channel yields false even when the app may post
        // notifications.
        return (notificationChannel != null && notificationChannel.importance != NotificationManager.IMPORTANCE_NONE &&
                notificationManager.areNotificationsEnabled())
    }

    override fun setAnalyticsEnabled(enabled: Boolean) {
        sharedPreferences.edit().putBoolean(KEY_ANALYTICS_ENABLED, enabled).apply()
    }

    companion object {
        /**
         * These strings are the persisted keys. Changing one makes the stored values unreachable,
         * and reads fall back to the true default.
         */
        const val KEY_ANALYTICS_ENABLED = "ANALYTCIS_ENABLED"
        const val KEY_NOTIFICATION = "Notification"
    }
}
