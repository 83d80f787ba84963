/*
 * Builds and posts a push notification from a title, message, optional image and tap intent.
 * createPushNotification wraps the intent in an immutable PendingIntent and styles a big-text
 * notification on the default channel. It switches to a big-picture style when toBitmap downloads
 * and decodes the image.
 */
package de.lorrotec.app.messaging

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import de.lorrotec.app.R
import de.lorrotec.base.logger.Logger
import java.net.HttpURLConnection
import java.net.URL

object NotificationHelper {

    private const val INTENT_REQUEST_CODE = 9876
    private const val ALREADY_OPEN_NOTIFICATION_ID = 345

    fun createPushNotification(
        notificationManager: NotificationManagerCompat,
        context: Context,
        title: String,
        message: String,
        imageUri: Uri?,
        contentIntent: Intent
    ) {
        // The fixed request code together with FLAG_UPDATE_CURRENT reuses one PendingIntent and
        // updates its extras to those of the latest message.
        val pending = PendingIntent.getActivity(
            context,
            INTENT_REQUEST_CODE,
            contentIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val channelId = context.getString(R.string.default_notification_channel_id)

        val backgroundColor = context.resources.getColor(R.color.notification_background)

        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(backgroundColor)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle()
                .bigText(message)
                .setBigContentTitle(title))
            .setAutoCancel(true)
            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            .setLights(backgroundColor, 500, 500)
            .setContentIntent(pending)

        if (imageUri != null) {
            // toBitmap blocks until the image is fetched; when it returns null, the big-text style
            // stays.
            val bitmap = toBitmap(imageUri)
            if (bitmap != null) {
                // This replaces the big-text style, so the expanded view shows the picture instead
                // of the full message. bigLargeIcon(null) keeps the large icon out of the expanded
                // view.
                builder.setStyle(
                    NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap)
                        .setBigContentTitle(title)
                        .bigLargeIcon(null)
                )
                    .setLargeIcon(bitmap)
            }
        }

        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)

        val notification = builder.build()

        // Every notification uses the same id, so each new push replaces any notification from
        // this helper that is still shown.
        notificationManager.notify(ALREADY_OPEN_NOTIFICATION_ID, notification)
    }

    private fun toBitmap(imageUri: Uri): Bitmap? {
        return try {
            val url = URL(imageUri.toString())
            // The cast holds only for http or https URLs; other schemes throw, end in the catch
            // and give null.
            val connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()

            val input = connection.inputStream
            // use closes the stream and the connection is disconnected afterwards; decodeStream
            // gives null for data it cannot decode.
            input.use { BitmapFactory.decodeStream(it) }.also { connection.disconnect() }
        } catch (e: Exception) {
            Logger.e("NotificationHelper", e.toString())
            null
        }
    }
}
