/*
 * Exercises the web view client's handling of HTTP Basic challenges. For a non-production server
 * it asks with a dialog, passes the entered values to the HttpAuthHandler and stores them. Later
 * challenges are answered from the stored values without a dialog, and none is answered once the
 * server is marked production. Challenges are raised by calling onReceivedHttpAuthRequest on the
 * shadow web view's client. The second test checks that a dialog open during recreation is gone
 * afterwards.
 */
package de.lorrotec.base.view.crosslink

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.SharedPreferences
import android.webkit.HttpAuthHandler
import android.widget.EditText
import de.lorrotec.base.R
import de.lorrotec.base.STAND_IN_HOST
import de.lorrotec.base.StandInShop
import de.lorrotec.base.acceptTermsAndSelectStandIn
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.idle
import de.lorrotec.base.koin
import de.lorrotec.base.launch
import de.lorrotec.base.waitFor
import de.lorrotec.base.webScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CrosslinkWebViewClientTest {

    @get:Rule
    val shop = StandInShop()

    @Test
    fun basicAuthDialogStoresWhatIsEnteredForANonProductionServer() {
        shop.start("preview", "secret")
        acceptTermsAndSelectStandIn(manual = true)
        val web = launch().get().webScreen.webView
        val client = shadowOf(web).webViewClient
        val answers = mutableListOf<String>()
        // proceed adds "user:password" and cancel adds "cancel", so the list shows each answer in
        // order.
        val challenge = object : HttpAuthHandler() {
            override fun proceed(username: String, password: String) { answers += "$username:$password" }
            override fun cancel() { answers += "cancel" }
        }
        client.onReceivedHttpAuthRequest(web, challenge, "www.shop-example.com", "shop-example preview")
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.ba_username).setText("preview")
        dialog.findViewById<EditText>(R.id.ba_password).setText("secret")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val preferences = koin.get<SharedPreferences>()
        // waitFor runs the looper with real time in between until the password is stored, since
        // the click and one idle do not yet store it.
        waitFor { preferences.contains("basic_auth_password_confirmed") }
        assertEquals(listOf("preview:secret"), answers)
        assertEquals("preview", preferences.getString("basic_auth_header_confirmed", null))
        assertEquals("secret", preferences.getString("basic_auth_password_confirmed", null))

        // the next challenge is answered with what is stored, without asking
        client.onReceivedHttpAuthRequest(web, challenge, "www.shop-example.com", "shop-example preview")
        idle()
        // The latest dialog is still the same one, so no second dialog was shown.
        assertSame(dialog, ShadowDialog.getLatestDialog())
        assertEquals(listOf("preview:secret", "preview:secret"), answers)

        // a production server is never answered
        koin.get<Endpoints>().update(STAND_IN_HOST, Endpoints.SOCIAL_WALL_REVIEW_HOST, "de", "de", false)
        client.onReceivedHttpAuthRequest(web, challenge, "www.shop-example.com", "shop-example")
        idle()
        assertSame(dialog, ShadowDialog.getLatestDialog())
        // Still two answers: neither proceed nor cancel was called for the production challenge.
        assertEquals(2, answers.size)
    }

    @Test
    fun basicAuthDialogShownBeforeARecreationIsClosed() {
        shop.start("preview", "secret")
        acceptTermsAndSelectStandIn(manual = true)
        val app = launch()
        val web = app.get().webScreen.webView
        // An empty handler subclass is enough because the dialog is never answered here.
        shadowOf(web).webViewClient.onReceivedHttpAuthRequest(web, object : HttpAuthHandler() {}, "www.shop-example.com", "shop-example preview")
        idle()
        // recreate destroys the activity and restores its fragments from saved state.
        app.recreate()
        idle()
        // restored without its callbacks it would answer no one; the recreated web view asks again
        assertNull(app.get().supportFragmentManager.findFragmentByTag("basic_auth_dialog"))
    }
}
