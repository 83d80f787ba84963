/*
 * Checks that the push service posts a system notification only when the message's showInApp value
 * reads true in any letter case, its title and body are not blank, and notifications are enabled.
 * Each RemoteMessage is built from a raw Bundle and fed to onMessageReceived on one service
 * instance. What was posted is read back through the shadow of the NotificationManager. The last
 * part checks that tapping the notification starts MainActivity with the message's data and
 * metadata as extras.
 */
package de.lorrotec.app.messaging

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import de.lorrotec.app.app.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EsPushServiceTest {

    private val notifications = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * A null showInApp leaves the key out of the bundle, so the missing case is tested apart from
     * an explicit "false"; deepLink is a data entry that must come back as an intent extra.
     */
    private fun push(showInApp: String?, title: String = "Sale", body: String = "All jackets -20 %") = RemoteMessage(Bundle().apply {
        putString("google.message_id", "m-1")
        putLong("google.sent_time", 1_000L)
        putString("gcm.n.e", "1")
        putString("gcm.notification.title", title)
        putString("gcm.notification.body", body)
        putString("deepLink", "http://www.shop-example.com/de/de/p/jacket-1001")
        showInApp?.let { putString("showInApp", it) }
    })

    @Test
    fun aPushIsShownOnlyWhenMeantForTheAppWithTitleAndBodyAndNotificationsOn() {
        val service = Robolectric.buildService(EsPushService::class.java).create().get()
        // Four rejected messages: key missing, "false", "TRUE" with a body of only a space, and
        // "true" with an empty title; none may post anything.
        listOf(push(null), push("false"), push("TRUE", body = " "), push("true", title = "")).forEach(service::onMessageReceived)
        assertEquals(0, shadowOf(notifications).allNotifications.size)

        // The message passes every check here, yet nothing may be posted while notifications are
        // off, so that check stands apart from the checks on the message.
        shadowOf(notifications).setNotificationsEnabled(false)
        service.onMessageReceived(push("true"))
        assertEquals(0, shadowOf(notifications).allNotifications.size)

        shadowOf(notifications).setNotificationsEnabled(true)
        service.onMessageReceived(push("True"))
        val shown = shadowOf(notifications).allNotifications.single()
        assertEquals("Sale", shadowOf(shown).contentTitle)
        assertEquals("All jackets -20 %", shadowOf(shown).contentText)
        // The content intent is a PendingIntent; its shadow's saved intent is what a tap would
        // launch.
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        assertEquals("http://www.shop-example.com/de/de/p/jacket-1001", tap.getStringExtra("deepLink"))
        assertEquals("m-1", tap.getStringExtra("google.message_id"))
        assertEquals(1_000L, tap.getLongExtra("google.sent_time", 0))
        assertEquals("Sale", tap.getStringExtra("title"))
    }
}
