/*
 * Receives Firebase push messages and turns the ones that qualify into a local notification that
 * opens MainActivity. onMessageReceived drops a message when notifications are disabled in the
 * analytics settings. It also drops it when the data payload lacks showInApp equal to "true",
 * ignoring case, and when the notification title or body is blank. Otherwise it makes sure the
 * default channel exists and builds the tap intent with the message id, sent time, title and
 * optional deep link. It then hands this, with the image URL, to NotificationHelper. New tokens
 * are only logged.
 */
package de.lorrotec.app.messaging

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import de.lorrotec.app.app.MainActivity
import de.lorrotec.base.analytics.AnalyticsSettings
import de.lorrotec.base.logger.Logger
import kotlin.jvm.JvmStatic
import org.koin.android.ext.android.inject

@SuppressLint("Registered")
class EsPushService: FirebaseMessagingService() {

    /**
     * Injected lazily through Koin, so it is resolved on first use.
     */
    private val analyticsSettings: AnalyticsSettings by inject()

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        Logger.d("ESApp", "New Token: $token")
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        val notificationManager = NotificationManagerCompat.from(applicationContext)
        // Returning here means nothing is shown at all, even when the message has a title and
        // body.
        if (shouldSkipLocalNotification(message)) return

        // Missing notification fields become empty strings, so a data-only message fails the blank
        // check below and shows nothing.
        val title = message.notification?.title ?: ""
        val body = message.notification?.body ?: ""
        if (title.isNotBlank() && body.isNotBlank()) {
            analyticsSettings.createDefaultNotificationChannelIfNecessary()
            val deepLink = getDeepLink(message)

            // An absent message id is passed on as an empty string.
            val contentIntent = contentIntentForPushNotification(
                applicationContext,
                message.messageId ?: "",
                message.sentTime,
                title,
                deepLink
            )
            val imageUri = message.notification?.imageUrl

            NotificationHelper.createPushNotification(notificationManager, applicationContext, title, body, imageUri, contentIntent)
        }
    }

    private fun shouldSkipLocalNotification(remoteMessage: RemoteMessage): Boolean {
        return !analyticsSettings.areNotificationsEnabled()
                || !shouldShowInApp(remoteMessage)
    }

    private fun shouldShowInApp(remoteMessage: RemoteMessage): Boolean {
        // Only if the key "showInApp" is present and "true" the local notification is shown.
        // Otherwise no local notification is shown.
        return if (remoteMessage.data.containsKey(KEY_SHOW_IN_APP)) {
            // The value is lowercased before the comparison, so "TRUE" and "True" both count; a
            // null value stays null and fails.
            val showInAppValue = remoteMessage.data[KEY_SHOW_IN_APP]?.lowercase()
            showInAppValue == VALUE_SHOW_IN_APP
        } else {
            false
        }
    }

    private fun getDeepLink(remoteMessage: RemoteMessage): String? {
        return if (remoteMessage.data.containsKey(KEY_DEEP_LINK)) {
            remoteMessage.data[KEY_DEEP_LINK]
        } else {
            null
        }
    }

    companion object {
        const val KEY_DEEP_LINK = "deepLink"

        const val KEY_SHOW_IN_APP = "showInApp"
        const val VALUE_SHOW_IN_APP = "true"

        // Must be available from Java
        @Suppress("JoinDeclarationAndAssignment")
        @JvmStatic
        fun contentIntentForPushNotification(
            context: Context,
            messageId: String,
            sentTime: Long,
            title: String,
            deepLink: String?
        ): Intent {
            // The deep link extra is added only when it is non-null, so a receiver finds no key at
            // all rather than a null value.
            val tapIntent = Intent(context, MainActivity::class.java)
            tapIntent.putExtra("google.message_id", messageId)
            tapIntent.putExtra("google.sent_time", sentTime)
            tapIntent.putExtra("title", title)
            if (deepLink != null) tapIntent.putExtra(KEY_DEEP_LINK, deepLink)
            return tapIntent
        }
    }
}
